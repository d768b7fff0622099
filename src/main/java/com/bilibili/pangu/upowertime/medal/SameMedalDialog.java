/*
 * Bottom dialog listing the variants of one medal. The constructor makes the navigation bar
 * transparent, pads the content above it, sets up a vertical list and wires cancel to dismiss.
 * setData then loads the medal image and name into the header and passes the sub-items to a
 * private adapter. Each row shows a variant's diffAttr and opens the detail page for its holdId
 * when tapped.
 */
package com.bilibili.pangu.upowertime.medal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.view.BiliImageView;
import com.bilibili.pangu.R;
import com.bilibili.pangu.base.router.RouterKt;
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.base.utils.Bar;
import com.bilibili.pangu.support.ImageUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 同款勋章的二级条目展示弹窗
 *
 */
public final class SameMedalDialog extends PanguBottomDialog {

    /**
     * Looked up in field initializers, which run after the superclass constructor and before this
     * constructor's body.
     */
    private final BiliImageView medalIcon = findViewById(R.id.iv_medal);
    private final PanguTextView nameView = findViewById(R.id.tv_name);
    private final RecyclerView recyclerView = findViewById(R.id.recycler_view);
    private final View cancelButton = findViewById(R.id.layout_cancel);

    private final Adapter adapter = new Adapter();

    public SameMedalDialog(Context context) {
        super(context, R.layout.dialog_same_medal);
        Window window = getWindow();
        // Without a window, both navigation bar steps are skipped; the list and the cancel button
        // are still set up.
        if (window != null) {
            Bar.INSTANCE.transparentNavigationBar(window);
            // The padding goes on the content container, so everything in it sits above the
            // navigation bar.
            Bar.INSTANCE.paddingByNavBar(findViewById(R.id.layout_content));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * UI绑定
     *
     * @param model 数据
     */
    public final void setData(MedalItemViewModel model) {
        ImageUtilsKt.usePanguStyle(
                BiliImageLoader.INSTANCE.with(getContext())
                        .url(model.getImage())
        ).into(medalIcon);
        nameView.setText(model.getName());
        // The adapter copies the sub-item list, so each call replaces the previous rows.
        adapter.setData(model.getSubItems());
    }

    /**
     * 二级条目列表 adapter
     */
    private static final class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private final List<MedalSubItemViewModel> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public final void setData(List<MedalSubItemViewModel> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MedalSubItemViewModel model = items.get(position);
            // The string resource receives diffAttr as its format argument.
            holder.getTvViewAttr().setText(holder.itemView.getContext().getString(R.string.pangu_same_medal_dialog_view, model.getDiffAttr()));
            // The listener is set again on every bind and captures this position's model, so a
            // reused row routes to the holdId it now shows.
            holder.itemView.setOnClickListener(v -> {
                RouterKt.routeToDetail(holder.itemView.getContext(), model.getHoldId());
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_same_medal_attr, parent, false));
        }

        public static final class ViewHolder extends RecyclerView.ViewHolder {

            private final PanguTextView tvViewAttr;

            public ViewHolder(View itemView) {
                super(itemView);
                // Found once per holder and reused across binds.
                tvViewAttr = itemView.findViewById(R.id.tv_view_attr);
            }

            public final PanguTextView getTvViewAttr() {
                return tvViewAttr;
            }
        }
    }
}
