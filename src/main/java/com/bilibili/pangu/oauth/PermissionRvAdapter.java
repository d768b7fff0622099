/*
 * Shows AuthInfo scopes as checkbox rows in a RecyclerView and tracks which scope strings are
 * selected. The constructor seeds a set from the scopes already flagged as selected,
 * onBindViewHolder both reflects and edits that set through each row's checkbox, and
 * getSelectedScopes hands out a copy of it. Rows whose scope cannot be unselected are dimmed and
 * cannot be clicked.
 */
package com.bilibili.pangu.oauth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.oauth.data.AuthInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionRvAdapter extends RecyclerView.Adapter<PermissionRvAdapter.ViewHolder> {
    /**
     * May be null, in which case the list shows no rows; null entries are skipped both when
     * seeding and when binding.
     */
    private final List<AuthInfo.Scope> scopeList;
    /**
     * Scope strings that are currently checked. Checkbox state is read from here, so it survives
     * view recycling. A LinkedHashSet drops duplicates and keeps first-added order.
     */
    private final Set<String> selectedScopeSet;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkboxScope;
        private final PanguTextView tvTitle;
        private final PanguTextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            this.checkboxScope = (CheckBox) itemView.findViewById(R.id.checkbox_scope);
            this.tvTitle = (PanguTextView) itemView.findViewById(R.id.tv_title);
            this.tvDesc = (PanguTextView) itemView.findViewById(R.id.tv_desc);
            // A tap anywhere on the row clicks the checkbox, so the row and the box toggle the
            // same state.
            itemView.setOnClickListener(v -> checkboxScope.performClick());
        }

        public final CheckBox getCheckboxScope() {
            return checkboxScope;
        }

        public final PanguTextView getTvDesc() {
            return tvDesc;
        }

        public final PanguTextView getTvTitle() {
            return tvTitle;
        }
    }

    public PermissionRvAdapter(List<AuthInfo.Scope> scopeList) {
        super();
        this.scopeList = scopeList;
        this.selectedScopeSet = new LinkedHashSet<>();
        if (scopeList != null) {
            // Only non-null scopes with isSelect true start out selected; for example, scopes a
            // (selected), b and a (selected) seed the set to just [a].
            for (AuthInfo.Scope scope : scopeList) {
                if (scope != null && scope.isSelect()) {
                    selectedScopeSet.add(scope.getScope());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return scopeList != null ? scopeList.size() : 0;
    }

    /**
     * Returns a new list in insertion order, so callers can change it without touching the
     * adapter's set.
     */
    public final ArrayList<String> getSelectedScopes() {
        return new ArrayList<>(selectedScopeSet);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (scopeList != null) {
            final AuthInfo.Scope scope = scopeList.get(position);
            if (scope == null) return;
            // The old listener is cleared before setChecked so restoring the state doesn't update
            // the scope bound before. The checked state comes from the selected set.
            holder.getCheckboxScope().setOnCheckedChangeListener(null);
            //选择
            holder.getCheckboxScope().setChecked(selectedScopeSet.contains(scope.getScope()));
            // The listener captures this position's scope, so a toggle edits the set for that
            // scope only, until the holder is bound again.
            holder.getCheckboxScope().setOnCheckedChangeListener((cb, isChecked) -> {
                if (isChecked) {
                    selectedScopeSet.add(scope.getScope());
                } else {
                    selectedScopeSet.remove(scope.getScope());
                }
            });

            // Alpha is set in both branches because a recycled holder may still carry 0.3 from a
            // locked row. The row's own click is disabled too, since it would otherwise forward to
            // the checkbox.
            holder.getCheckboxScope().setClickable(scope.getCanUnselect());
            if (scope.getCanUnselect()) {
                holder.getCheckboxScope().setAlpha(1.0F);
            } else {
                holder.getCheckboxScope().setAlpha(0.3F);
            }
            holder.itemView.setClickable(scope.getCanUnselect());

            //标题
            holder.getTvTitle().setText(scope.getTitle());

            //描述
            holder.getTvDesc().setText(scope.getDesc());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_oauth_scope, parent, false));
    }
}
