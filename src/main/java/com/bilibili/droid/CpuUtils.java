/*
 * Passes the x86 check unchanged to the CpuUtils class of the same name in another package.
 */
package com.bilibili.droid;

import android.content.Context;

public final class CpuUtils {
    private CpuUtils() {
    }

    public static boolean isX86(Context context) {
        return tv.danmaku.android.util.CpuUtils.isX86(context);
    }
}
