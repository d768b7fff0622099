/*
 * Wraps an item view with an in-use flag for pooling: use sets the flag, recycle clears it, and a
 * pool reads it through getInUse to find a free holder.
 */
package com.bilibili.pangu.upowertime.medal;

import android.view.View;

/**
 * 勋章条目 ViewHolder，用于支持 RecyclerPool
 *
 */
public class MedalItemViewHolder {

    private final View itemView;

    /**
     * Starts false, so a new holder counts as free until use is called.
     */
    private boolean inUse;

    public MedalItemViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public final boolean getInUse() {
        return inUse;
    }

    public final View getItemView() {
        return itemView;
    }

    public final void recycle() {
        inUse = false;
    }

    public final void use() {
        inUse = true;
    }
}
