/*
 * Holds a preference file name, preference keys and a log tag as compile-time constants. INSTANCE
 * carries no state, and the private constructor prevents any other instance.
 */
package com.bilibili.app.comm.bh;

public final class Const {
    public static final Const INSTANCE = new Const();

    private Const() {

    }

    public static final String PREF_NAME = "web_core_controller";

    public static final String KEY_WEB_CORE = "webkit_core_type";

    public static final String KEY_GLOBAL_BH_LOG_FLAG = "global_bh_log_flag";

    public static final String KEY_ACTIVITY_BH_LOG_FLAG = "activity_bh_log_flag";

    public static final String TAG = "WebCoreController";
}
