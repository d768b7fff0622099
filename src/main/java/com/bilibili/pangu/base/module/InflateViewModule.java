/*
 * A view module that keeps a context and must create its own view for the given parent container.
 */
package com.bilibili.pangu.base.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class InflateViewModule extends ViewModule {
    private final Context context;

    public final Context getContext() {
        return this.context;
    }

    public InflateViewModule(Context context) {
        this.context = context;
    }

    public abstract View onCreateView(ViewGroup container);
}
