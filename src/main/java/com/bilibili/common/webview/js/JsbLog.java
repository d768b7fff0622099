/*
 * Forwards info, error and debug logs to BLog with each tag prefixed by JSB_INFRA_, so
 * "JsBridgeDispatcher" is logged as "JSB_INFRA_JsBridgeDispatcher"; the class keeps no state.
 */
package com.bilibili.common.webview.js;

import tv.danmaku.android.log.BLog;

/**
 * jsb日志统一代理
 */
public final class JsbLog {
    private static final String PREFIX = "JSB_INFRA_";

    private JsbLog() {
    }

    public static final void i(String tag, String msg) {
        BLog.i(PREFIX + tag, msg);
    }

    public static final void e(String tag, String msg, Throwable throwable) {
        BLog.e(PREFIX + tag, msg, throwable);
    }

    public static final void d(String tag, String msg) {
        BLog.d(PREFIX + tag, msg);
    }

    public static final JsbLog INSTANCE = new JsbLog();
}
