/*
 * Builds a LogSetting for the app with debuggable off and a level given by two successive setLevel
 * calls, then passes it to BLog.initialize.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import tv.danmaku.android.log.BLog;
import tv.danmaku.android.log.LogSetting;

public final class BlogHelper {
    public static final BlogHelper INSTANCE = new BlogHelper();

    private BlogHelper() {
        //no instance
    }

    public final void init(Application app) {
        LogSetting.Builder builder = new LogSetting.Builder(app);
        LogSetting config = builder.setLevel(6)
                .setLevel(4)
                .setDebuggable(false)
                .build();
        BLog.initialize(config);
    }

}
