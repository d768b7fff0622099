package com.bilibili.pangu.base.ui.widget.swipeloading;

import functions.Callback;

import kotlin.Unit;

public abstract class SwipeLoadingRefreshView extends SwipeLoadingAssistView {
    /**
     * The default runs the callback at once; subclasses may defer it until their animation ends.
     */
    public void execWhenAnimationCompleted(Callback<Unit> callback) {
        callback.invoke();
    }

    public abstract void onStartRefresh();
}
