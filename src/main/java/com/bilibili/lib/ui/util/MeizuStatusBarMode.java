/*
 * Meizu status-bar mode that passes both the Window and the Activity forms to
 * StatusBarColorUtils.setStatusBarDarkIcon. Overriding the Activity form keeps it from going
 * through the base class's getWindow forwarding.
 */
package com.bilibili.lib.ui.util;

import android.app.Activity;
import android.view.Window;

public final class MeizuStatusBarMode extends DefaultStatusBarMode {
    @Override
    public void setStatusBarMode(Window window, boolean lightDarkMode) {
        StatusBarColorUtils.INSTANCE.setStatusBarDarkIcon(window, lightDarkMode);
    }

    @Override
    public void setStatusBarMode(Activity act, boolean lightDarkMode) {
        StatusBarColorUtils.INSTANCE.setStatusBarDarkIcon(act, lightDarkMode);
    }
}
