/*
 * Caches the setting in a volatile static after the first read. A null result is stored as empty
 * text, so later calls don't read the setting again.
 */
package com.bilibili.api;

import android.provider.Settings;

import com.bilibili.lib.foundation.Foundation;

/**
 * The device's ANDROID_ID, read once.
 */
public final class PhoneDeviceId {
    private static volatile String sId;

    public static String get() {
        if (sId == null) {
            String id = Settings.Secure.getString(Foundation.instance().getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            sId = id == null ? "" : id;
        }
        return sId;
    }
}
