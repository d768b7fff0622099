/*
 * Shared single instance through INSTANCE, plus a static method that accepts a debug-mode flag.
 */
package com.bilibili.app.comm.bh;

public final class BiliWebViewHelper {
    public static final BiliWebViewHelper INSTANCE = new BiliWebViewHelper();

    private BiliWebViewHelper() {
    }

    public static final void setWebContentsDebuggingEnabledInDebugMode(boolean isDebugMode) {
    }
}
