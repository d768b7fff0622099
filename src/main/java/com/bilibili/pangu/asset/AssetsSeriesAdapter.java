/*
 * Shows the user's held series as RecyclerView rows. setData replaces the backing list and redraws
 * every row. onCreateViewHolder inflates a row and caches its two text views in a ViewHolder.
 * onBindViewHolder fills in the name and hold count and wires a row click to the current listener.
 */
package com.bilibili.pangu.asset;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.data.UserAssetItems;
import com.bilibili.pangu.data.UserAssetItems.UserItem;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class AssetsSeriesAdapter extends RecyclerView.Adapter<AssetsSeriesAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setData copies the entries in, so later changes to the caller's
     * list don't reach the adapter until setData is called again.
     */
    private final List<UserItem> items = new ArrayList<>();

    private Function1<? super UserItem, Unit> onItemClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the list, then refreshes all rows because no per-item diff is computed. A
     * null argument makes addAll throw.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<UserItem> series) {
        items.clear();
        items.addAll(series);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Function1<? super UserItem, Unit> listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserItem item = items.get(position);
        holder.getTvSeriesName().setText(item.getItemName());
        holder.getTvSeriesHoldCount().setText(String.valueOf(item.getHoldCount()));
        // The listener field is read at click time, not bind time, so a listener set after binding
        // still works. With no listener set, a click does nothing.
        holder.itemView.setOnClickListener(v -> {
            final Function1<? super UserItem, Unit> listener = onItemClickListener;
            if (listener != null) {
                listener.invoke(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_series, parent, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final PanguTextView tvSeriesName;
        private final PanguTextView tvSeriesHoldCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSeriesName = itemView.findViewById(R.id.tv_series_name);
            tvSeriesHoldCount = itemView.findViewById(R.id.tv_series_hold_count);
        }

        public PanguTextView getTvSeriesHoldCount() {
            return tvSeriesHoldCount;
        }

        public PanguTextView getTvSeriesName() {
            return tvSeriesName;
        }
    }
}
