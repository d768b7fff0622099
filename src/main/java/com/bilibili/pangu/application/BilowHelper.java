/*
 * Sets up networking at startup: installs an OkHttp-backed stream handler factory for
 * java.net.URL, adds the HTTPS and logging interceptors to OkHttpClientWrapper, and points
 * ServiceGenerator's tracker factory at the logging tracker.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.lib.okhttp.OkHttpClientWrapper;
import com.bilibili.lib.okhttp.OkUrlStreamHandlerFactory;
import com.bilibili.okretro.ServiceGenerator;
import com.bilibili.pangu.base.HttpsInterceptor;
import com.bilibili.pangu.base.net.LogApiTrackerFactory;
import com.bilibili.pangu.base.net.LogInterceptor;

import java.net.URL;

import tv.danmaku.android.log.BLog;

public final class BilowHelper {
    public static final BilowHelper INSTANCE = new BilowHelper();
    public static final String TAG = "bilowhelper";

    private BilowHelper() {
        //no instance
    }

    public final void init(Application app) {
        // URL.setURLStreamHandlerFactory throws an Error if a factory is already set in this JVM;
        // that Error is only logged.
        try {
            URL.setURLStreamHandlerFactory(new OkUrlStreamHandlerFactory());
        } catch (Error ex) {
            BLog.w(ex.getMessage(), ex);
        }
        OkHttpClientWrapper.instance()
                .addInterceptor(HttpsInterceptor.INSTANCE)
                .addInterceptor(LogInterceptor.INSTANCE);
        // This is a static field shared by the whole process, so any later assignment elsewhere
        // replaces this factory.
        ServiceGenerator.sTrackerFactory = LogApiTrackerFactory.INSTANCE;
    }
}
