/*
 * Detects the device's ROM family from android.os.Build manufacturer, brand and display strings,
 * plus a reflective Huawei OS brand check; the only shared state is the cached Harmony failure
 * flag.
 */
package com.bilibili.droid;

import android.os.Build;

public class RomUtils {

    /**
     * Stays null until the reflective lookup throws, then holds FALSE.
     */
    private static Boolean mIsHarmony;

    /**
     * Reads the OS brand from com.huawei.system.BuildEx by reflection; any failure is cached as
     * false.
     */
    public static boolean isHarmony() {
        if (mIsHarmony == null) {
            try {
                final Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                final Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
                return "harmony".equals(osBrand);
            } catch (Exception e) {
                mIsHarmony = Boolean.FALSE;
            }
        }
        return mIsHarmony;
    }

    public static boolean isHuaweiRom() {
        return is("huawei") || is("honor");
    }

    public static boolean isMeizuRom() {
        // && binds tighter than ||, so the null check guards only the Flyme display test.
        return is("meizu") || Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppoRom() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    private static boolean is(String maker) {
        // Calling equalsIgnoreCase on the literal makes a null manufacturer or brand compare false
        // instead of throwing.
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
