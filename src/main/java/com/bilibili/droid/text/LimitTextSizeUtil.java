/*
 * Pins a Resources object's font scale to 1.0, so text sizes ignore the system font-size setting.
 */
package com.bilibili.droid.text;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 禁止App改变显示的系统字体大小
 */
public final class LimitTextSizeUtil {

    public static final LimitTextSizeUtil INSTANCE = new LimitTextSizeUtil();

    private LimitTextSizeUtil() {
    }

    public final Resources limitTextSize(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Rewrites only when needed. For example, fontScale 1.3 becomes 1.0 and scaledDensity
        // drops to density, so one sp equals one dp.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return resources;
    }
}
