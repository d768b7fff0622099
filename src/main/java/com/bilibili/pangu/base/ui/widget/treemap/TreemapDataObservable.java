/*
 * Broadcasts a data change to every registered treemap observer.
 */
package com.bilibili.pangu.base.ui.widget.treemap;

import android.database.Observable;

import java.util.Iterator;

public final class TreemapDataObservable extends Observable<TreemapDataObserver> {
    public final void notifyChanged() {
        // Walks the observer list kept by the platform Observable base class and calls onChanged
        // on each observer in registration order.
        Iterator it = this.mObservers.iterator();
        while (it.hasNext()) {
            ((TreemapDataObserver) it.next()).onChanged();
        }
    }
}
