/*
 * RecyclerView adapter that shows each image URL of a new-assets list in its own row, loading it
 * through BiliImageLoader with the pangu style applied.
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
 * 新数字资产的列表 Adapter
 *
 */
public final class NewAssetsRvAdapter extends RecyclerView.Adapter<NewAssetsRvAdapter.ViewHolder> {

    /**
     * Owned copy of the URLs; setData clears it and copies the caller's list, so later edits to
     * that list don't reach the view.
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
        // Every row is rebound, since no finer change is computed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The URL at this position is wrapped by usePanguStyle before being loaded into the
        // holder's image view.
        ImageUtilsKt.usePanguStyle(
                BiliImageLoader.INSTANCE.with(holder.itemView.getContext())
                        .url(items.get(position))
        ).into(holder.getIvAsset());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_new_asset, parent, false));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final BiliImageView ivAsset;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            ivAsset = itemView.findViewById(R.id.iv_asset);
        }

        public final BiliImageView getIvAsset() {
            return ivAsset;
        }

    }
}
