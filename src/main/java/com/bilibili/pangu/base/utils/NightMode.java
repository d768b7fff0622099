/*
 * Forces the app-wide AppCompat default to light mode and reports whether a context's current
 * configuration is in night mode.
 */
package com.bilibili.pangu.base.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightMode {

    public static final NightMode INSTANCE = new NightMode();

    private NightMode() {
    }

    public final void init() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public final boolean isNightMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give false.
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }
}
