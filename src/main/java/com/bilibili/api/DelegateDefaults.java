/*
 * Supplies the values the legacy BiliConfig.init overloads use for getters they were given no
 * argument for: null for the access key and an empty string for each other value. Every method
 * ignores the delegate passed in.
 */
package com.bilibili.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fallback values for {@link BiliConfig.Delegate} implementations that don't supply their own.
 */
public final class DelegateDefaults {
    @Nullable
    public static String defaultAccessKey(BiliConfig.Delegate delegate) {
        return null;
    }

    public static String defaultBuvid(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultCurrentLocale(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultFpLocal(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultFpRemote(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultSessionId(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultSystemLocale(BiliConfig.Delegate delegate) {
        return "";
    }

    @NonNull
    public static String defaultXTraceId(BiliConfig.Delegate delegate) {
        return "";
    }
}
