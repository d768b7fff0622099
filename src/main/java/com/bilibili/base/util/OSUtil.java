/*
 * Tells whether the device runs API level 21 or 22, the Android 5.x releases.
 */
package com.bilibili.base.util;

import android.os.Build;

public final class OSUtil {
    public static final OSUtil INSTANCE = new OSUtil();

    private OSUtil() {
    }

    public static final boolean isAndroidL_M() {
        return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23;
    }
}
