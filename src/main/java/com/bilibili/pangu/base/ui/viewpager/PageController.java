/*
 * Base class for a controller that binds to a root view through attach and detach and reports
 * visibility through onShow and onHide. Visibility comes from two sources. setPrimary fires the
 * callbacks when the primary flag flips. While the controller is attached, a lifecycle observer on
 * the context's lifecycle forwards ON_START and ON_STOP, but only while the controller is primary.
 * Subclasses supply onAttach and onDetach.
 */
package com.bilibili.pangu.base.ui.viewpager;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.bilibili.pangu.base.utils.ContextUtilsKt;

public abstract class PageController {

    private View mRoot;

    /**
     * Stays true until the first attach, so onAttach can tell a first binding from a re-attach
     * after detach.
     */
    private boolean mFirstAttach = true;

    private boolean mAttached = false;

    private boolean mPrimary = false;

    private final LifecycleEventObserver mLifecycleObserver = (owner, event) -> {
        if (!mPrimary) return;
        if (event == Lifecycle.Event.ON_START) {
            this.onShow();
        } else if (event == Lifecycle.Event.ON_STOP) {
            this.onHide();
        }
    };

    public final void setRoot(View view) {
        mRoot = view;
    }

    public final View getRoot() {
        return mRoot;
    }

    public final View getView() {
        return mRoot;
    }

    public final Context getContext() {
        return mRoot != null ? mRoot.getContext() : null;
    }

    public final boolean isAttached() {
        return mAttached;
    }

    public final void setPrimary(boolean primary) {
        boolean wasPrimary = mPrimary;
        mPrimary = primary;
        // Only a real change fires a callback; setting the same value twice does nothing.
        if (!wasPrimary && primary) {
            this.onShow();
        } else if (wasPrimary && !primary) {
            this.onHide();
        }
    }

    public final void attach(View view) {
        if (mAttached) return;
        mRoot = view;

        boolean isFirstAttach = mFirstAttach;
        mFirstAttach = false;
        this.onAttach(view, isFirstAttach);

        Context context = this.getContext();
        if (context != null) {
            Lifecycle lifecycle = ContextUtilsKt.getLifecycle(context);
            if (lifecycle != null) {
                lifecycle.addObserver(mLifecycleObserver);
            }
        }

        // This is set last, so isAttached still reports false inside onAttach.
        mAttached = true;
    }

    public final void detach() {
        if (!mAttached) return;

        mAttached = false;

        // The observer is removed before mRoot is cleared because getContext reads mRoot;
        // reversing the order would leave the observer registered.
        Context context = this.getContext();
        if (context != null) {
            Lifecycle lifecycle = ContextUtilsKt.getLifecycle(context);
            if (lifecycle != null) {
                lifecycle.removeObserver(mLifecycleObserver);
            }
        }

        this.onDetach(mRoot);

        mRoot = null;
    }

    public void onShow() {
        // do nothing.
    }

    public void onHide() {
        // do nothing.
    }

    public abstract void onAttach(View view, boolean isFirstAttach);

    public abstract void onDetach(View view);
}
