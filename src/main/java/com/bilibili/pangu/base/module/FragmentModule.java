/*
 * A module base that holds its host activity and leaves the register hooks empty. Subclasses must
 * implement attaching into a container view given by id, and detaching.
 */
package com.bilibili.pangu.base.module;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

public abstract class FragmentModule extends Module {
    private final FragmentActivity activity;

    protected final FragmentActivity getActivity() {
        return this.activity;
    }

    public FragmentModule(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {
    }

    /**
     * containerViewId is a view id resource inside the held activity.
     */
    public abstract void onAttach(@IdRes int containerViewId);

    public abstract void onDetach();
}
