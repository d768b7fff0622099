/*
 * Base status-bar mode: the Activity overload passes its Window to the Window overload, whose
 * empty body leaves the status bar unchanged unless a subclass overrides it.
 */
package com.bilibili.lib.ui.util;

import android.app.Activity;
import android.view.Window;

public class DefaultStatusBarMode implements IStatusBarMode {
    public void setStatusBarMode(Activity activity, boolean darkIcon) {
        setStatusBarMode(activity.getWindow(), darkIcon);
    }

    public void setStatusBarMode(Window window, boolean darkIcon) {
    }
}
