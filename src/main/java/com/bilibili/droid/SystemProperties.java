/*
 * Reads an Android system property by reflection, so callers get a plain string and never a
 * reflection error.
 */
package com.bilibili.droid;

import java.lang.reflect.Method;

/** Reads android.os.SystemProperties (a hidden API) by reflection; the default when it cannot. */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key, String def) {
        try {
            // The method is looked up again on every call, and any failure, such as a missing
            // class, lands in the catch.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
