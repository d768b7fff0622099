/*
 * Holds one process-wide display ID string, null until set runs.
 */
package com.bilibili.api;

public class DisplayID {
    private static String sId;

    public static String get() {
        return sId;
    }

    public static void set(String dynamicId) {
        DisplayID.sId = dynamicId;
    }
}
