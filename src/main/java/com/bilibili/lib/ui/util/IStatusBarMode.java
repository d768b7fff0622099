/*
 * Contract for switching status-bar icon darkness, given an Activity or a Window.
 */
package com.bilibili.lib.ui.util;

import android.app.Activity;
import android.view.Window;

public interface IStatusBarMode {
    void setStatusBarMode(Activity activity, boolean darkIcon);

    void setStatusBarMode(Window window, boolean darkIcon);
}
