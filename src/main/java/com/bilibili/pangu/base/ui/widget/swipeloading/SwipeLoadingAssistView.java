/*
 * Base for a helper view that tracks whether it is shown, so that repeated show or hide calls run
 * onShow or onHide only when the state actually changes.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

import android.view.View;

public abstract class SwipeLoadingAssistView {
    private boolean shown;

    public final void hide$base_release() {
        if (this.shown) {
            this.shown = false;
            onHide();
        }
    }

    public abstract void onHide();

    /**
     * Does nothing by default; subclasses may override it to react to scroll deltas.
     */
    public void onScroll(int dx, int dy) {
    }

    public abstract void onShow();

    public final void show$base_release() {
        if (!this.shown) {
            this.shown = true;
            onShow();
        }
    }

    public abstract View getView();
}
