/*
 * Refresh-indicator form of the assist view, adding a hook for the start of a refresh.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public abstract class SwipeLoadingRefreshView extends SwipeLoadingAssistView {
    /**
     * Runs the callback at once by default; subclasses may delay it until their own animation
     * ends.
     */
    public void execWhenAnimationCompleted(Function0<Unit> callback) {
        callback.invoke();
    }

    public abstract void onStartRefresh();
}
