/*
 * Adapter for the list of digital assets being transferred: each row shows one image URL, loaded
 * with BiliImageLoader in the pangu style into a layout_item_transfer_asset row.
 */
package com.bilibili.pangu.transfer;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.view.BiliImageView;
import com.bilibili.pangu.R;
import com.bilibili.pangu.support.ImageUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字资产列表的 Adapter
 */
public final class TransferAssetsRvAdapter extends RecyclerView.Adapter<TransferAssetsRvAdapter.ViewHolder> {

    /**
     * Adapter-owned list, replaced as a whole by setData, which copies the given list so the
     * caller can keep changing its own.
     */
    private final List<String> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setData(List<String> list) {
        items.clear();
        items.addAll(list);
        // Full refresh: every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding reads the item at the given position, and usePanguStyle is applied to the
        // request before it targets the row's image view.
        ImageUtilsKt.usePanguStyle(
                BiliImageLoader.INSTANCE.with(holder.itemView.getContext())
                        .url(items.get(position))
        ).into(holder.getIvItemAsset());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_transfer_asset, parent, false));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final BiliImageView ivItemAsset;

        public ViewHolder(View itemView) {
            super(itemView);
            ivItemAsset = itemView.findViewById(R.id.iv_item_asset);
        }

        public final BiliImageView getIvItemAsset() {
            return ivItemAsset;
        }

    }
}
