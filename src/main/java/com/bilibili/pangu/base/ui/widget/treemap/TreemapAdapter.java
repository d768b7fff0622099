/*
 * Base adapter for a treemap widget: subclasses report the item count, each item's share as a
 * fraction from 0 to 1, and build each item's view at a given pixel size. Observers registered
 * here are reached through one shared observable, which tells them of a change each time
 * notifyDataSetChanged is called.
 */
package com.bilibili.pangu.base.ui.widget.treemap;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;

public abstract class TreemapAdapter {
    /**
     * Each adapter owns its own observable, so observers attach to one adapter at a time.
     */
    private final TreemapDataObservable dataObservable = new TreemapDataObservable();

    public abstract int getItemCount();

    @FloatRange(from = 0.0d, to = 1.0d)
    public abstract float getItemPercentage(int position);

    public abstract View onCreateView(ViewGroup viewGroup, int position, int width, int height);

    public final void notifyDataSetChanged() {
        this.dataObservable.notifyChanged();
    }

    public final void registerAdapterDataObserver(TreemapDataObserver treemapDataObserver) {
        this.dataObservable.registerObserver(treemapDataObserver);
    }

    public final void unregisterAdapterDataObserver(TreemapDataObserver treemapDataObserver) {
        this.dataObservable.unregisterObserver(treemapDataObserver);
    }
}
