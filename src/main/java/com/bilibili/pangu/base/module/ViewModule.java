/*
 * A module bound to an existing view: subclasses must implement attach and detach, while the
 * register and visibility callbacks do nothing by default.
 */
package com.bilibili.pangu.base.module;

import android.view.View;

public abstract class ViewModule extends Module {
    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {
    }

    public abstract void onAttach(View view);

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public abstract void onDetach();
}
