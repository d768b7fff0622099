/*
 * Sets the MIUI status-bar dark-mode flag through reflection on vendor window classes. It does
 * this only when isMiui6to8 returns true, and it logs any failure instead of throwing.
 */
package com.bilibili.lib.ui.util;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tv.danmaku.android.log.BLog;

public final class MIUIStatusBarMode extends DefaultStatusBarMode {
    @Override
    public void setStatusBarMode(Window window, boolean lightDarkMode) {
        if (!MIUIStatusBarModeKt.isMiui6to8()) {
            return;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // The flag is always the second argument; the first is the flag when lightDarkMode is
            // true, else 0, so a flag of 16 gives (16, 16) or (0, 16).
            extraFlagField.invoke(window, lightDarkMode ? Integer.valueOf(darkModeFlag) : 0, Integer.valueOf(darkModeFlag));
        } catch (Exception e) {
            // A missing class, field or method lands here, so the failure is logged instead of
            // reaching the caller.
            BLog.e("Fail to setStatusBar Mode For MIUI: " + e);
        }
    }
}
