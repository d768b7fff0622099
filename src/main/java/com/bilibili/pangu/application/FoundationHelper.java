/*
 * Initializes Foundation with a BLKV-backed preference store named foundation.sp and the build's
 * version code. It then sends Foundation's logging to BLog through a Logger set on Loggers.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.lib.blkv.BLKV;
import com.bilibili.lib.foundation.Foundation;
import com.bilibili.lib.foundation.log.Logger;
import com.bilibili.lib.foundation.log.Loggers;
import com.bilibili.pangu.BuildConfig;

import kotlin.jvm.functions.Function0;

import tv.danmaku.android.log.BLog;

public final class FoundationHelper {

    public static final FoundationHelper INSTANCE = new FoundationHelper();

    private FoundationHelper() {
        //no instance
    }

    public final void init(Application app) {

        Foundation.Companion.init(
                app,
                BLKV.getBLSharedPreferences(
                        app,
                        "foundation.sp",
                        true,
                        8192
                ),
                new Foundation.Configuration(BuildConfig.VERSION_CODE)
        );

        Loggers.setImpl(new Logger() {
            @Override
            public int log(int level, Throwable throwable, String message, Function0<? extends Object> callback) {
                // level - 3 + 3 evaluates to level itself, so a Foundation level of 4 reaches BLog
                // as 4; the return value is always -1 whatever BLog does.
                BLog.log(level - 3 + 3, message, throwable, callback);
                return -1;
            }
        });
    }
}
