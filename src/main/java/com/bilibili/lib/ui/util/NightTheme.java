/*
 * Deprecated, lazily created singleton that holds the global shared preferences. Its night-theme
 * check delegates to MultipleThemeUtils and never reads those preferences.
 */
package com.bilibili.lib.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.bilibili.base.BiliGlobalPreferenceHelper;

@Deprecated
public class NightTheme {
    /**
     * Set once by createInstance; later getInstance calls ignore the Context they pass.
     */
    private static NightTheme sInstance = null;
    private SharedPreferences preferences;

    private NightTheme(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    /**
     * Rechecks null under the lock, so racing first calls build only one instance.
     */
    private static synchronized void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NightTheme(BiliGlobalPreferenceHelper.getInstance(context).getSharedPreferences());
        }
    }

    /**
     * Unlocked fast path: only a null instance takes the synchronized create step.
     */
    public static NightTheme getInstance(@NonNull Context context) {
        if (sInstance == null) {
            createInstance(context);
        }
        return sInstance;
    }

    @Deprecated
    public static boolean isNightTheme(Context context) {
        return MultipleThemeUtils.isNightTheme(context);
    }
}
