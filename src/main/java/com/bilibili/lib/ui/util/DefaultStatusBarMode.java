package com.bilibili.lib.ui.util;

import android.app.Activity;
import android.view.Window;

public class DefaultStatusBarMode implements IStatusBarMode {
    /**
     * Forwards to the Window overload, so overriding that one covers both entry points.
     */
    public void setStatusBarMode(Activity activity, boolean z) {
        setStatusBarMode(activity.getWindow(), z);
    }

    public void setStatusBarMode(Window window, boolean z) {
    }
}
