/*
 * Holds the string key for jump parameters; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.bilibili.moduleservice.upper;

public final class CaptureConstants {
    public static final String CAPTURE_KEY_JUMP_PARAMS = "JUMP_PARAMS";
    public static final CaptureConstants INSTANCE = new CaptureConstants();

    private CaptureConstants() {
    }
}
