/*
 * Holds one string constant plus a singleton instance, created once in the static initializer
 * because the constructor is private.
 */
package com.bilibili.app.comm.bh.utils;

public final class Constants {
    public static final Constants INSTANCE;
    public static final String NATIVE = "native";

    static {
        INSTANCE = new Constants();
    }

    private Constants() {
    }
}
