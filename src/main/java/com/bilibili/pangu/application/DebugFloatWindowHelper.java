/*
 * A singleton whose init accepts the Application but has an empty body, so calling it has no
 * effect.
 */
package com.bilibili.pangu.application;

import android.app.Application;

public final class DebugFloatWindowHelper{
    public static final DebugFloatWindowHelper INSTANCE = new DebugFloatWindowHelper();

    private DebugFloatWindowHelper() {}

    public final void init(Application app) {
    }

}
