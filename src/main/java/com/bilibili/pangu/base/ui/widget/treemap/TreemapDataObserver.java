/*
 * Callback that a treemap adapter's observable calls when the data changes.
 */
package com.bilibili.pangu.base.ui.widget.treemap;

public interface TreemapDataObserver {
    void onChanged();
}
