package com.bilibili.lib.crashreport;

public class RomUtils {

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
}
