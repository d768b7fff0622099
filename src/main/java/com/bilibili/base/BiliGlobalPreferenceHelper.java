/*
 * Provides two process-wide preference stores under one name: a BLKV-backed SharedPreferences
 * cached in a static field, and a helper that wraps the Xpref preferences and is registered in
 * BiliContext. The no-argument getBLKVSharedPreference resolves the Application from BiliContext
 * and defers to the Context variant. getInstance builds a new helper whenever none is registered
 * yet, so until the main thread registers one, callers can receive distinct helpers over the same
 * preferences.
 */
package com.bilibili.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.blkv.BLKV;
import com.bilibili.xpref.Xpref;

public class BiliGlobalPreferenceHelper extends SharedPreferencesHelper {
    private static SharedPreferences sBLKVInstance;

    private static final String PREFERENCE_NAME = "bili_preference";
    private static final String INSTANCE_NAME = "instance." + PREFERENCE_NAME;

    public static synchronized SharedPreferences getBLKVSharedPreference(
            @androidx.annotation.NonNull Context context) {
        if (null != sBLKVInstance) {
            return sBLKVInstance;
        }
        // Uses the application context so that the long-lived static never pins a shorter-lived
        // Context passed by the caller.
        sBLKVInstance = BLKV.getBLSharedPreferences(context.getApplicationContext(),
                INSTANCE_NAME, true, 4096);
        return sBLKVInstance;
    }

    private BiliGlobalPreferenceHelper(@androidx.annotation.NonNull Context context) {
        super(context, Xpref.getSharedPreferences(context, PREFERENCE_NAME));
    }

    public static BiliGlobalPreferenceHelper getInstance(
            @androidx.annotation.NonNull Context context) {
        BiliGlobalPreferenceHelper instance = (BiliGlobalPreferenceHelper) BiliContext.getInstance(INSTANCE_NAME);
        if (instance != null) {
            return instance;
        }
        instance = new BiliGlobalPreferenceHelper(context);
        final BiliGlobalPreferenceHelper realInstance = instance;
        // Registration is posted to the main thread and rechecked there, so only the first helper
        // to arrive is kept, and helpers handed out in the meantime stay unregistered.
        MainThread.runOnMainThread(() -> {
            if (!BiliContext.hasInstance(INSTANCE_NAME)) {
                BiliContext.registerInstance(INSTANCE_NAME, realInstance);
            }
        });
        return instance;
    }

    @Nullable
    public static synchronized SharedPreferences getBLKVSharedPreference() {
        // Returns null instead of failing when BiliContext has no application yet.
        Application application = BiliContext.application();
        if (application != null)
            return getBLKVSharedPreference(application);
        else
            return null;
    }
}
