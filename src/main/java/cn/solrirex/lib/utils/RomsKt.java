/*
 * Reports whether the device runs API level 26 or higher.
 */
package cn.solrirex.lib.utils;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

public final class RomsKt {
    @ChecksSdkIntAtLeast(api = 26)
    public static final boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
