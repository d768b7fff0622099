package com.bilibili.lib.ui.util;

import android.os.Build;

public final class AndroidMStatusBarModeKt {
    public static final boolean isAndroidMAndLater() {
        // API level 23 is Android 6.0 (Marshmallow).
        return Build.VERSION.SDK_INT >= 23;
    }
}
