/*
 * Tells whether the device's API level is Android M (23) or newer.
 */
package com.bilibili.lib.ui.util;

import android.os.Build;

public final class AndroidMStatusBarModeKt {
    public static final boolean isAndroidMAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
