/*
 * Three font modes, each holding a fixed integer code: NORMAL 1, LARGE 2, XLARGE 3.
 */
package com.bilibili.lib.fontmanager;

public enum BiliFontMode {
    NORMAL(1),
    LARGE(2),
    XLARGE(3);

    private final int code;

    public final int getCode() {
        return code;
    }

    BiliFontMode(int code) {
        this.code = code;
    }
}
