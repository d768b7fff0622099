/*
 * Keeps one static, replaceable Logger and creates tag loggers that fetch it through getImpl on
 * every call, so setImpl also redirects tag loggers created earlier.
 */
package com.bilibili.lib.foundation.log;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * Simple log utils.
 */
@SuppressWarnings("WeakerAccess")
public final class Loggers {

    public static final Loggers INSTANCE = new Loggers();

    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    /**
     * Equals Android's Log.ASSERT priority; DefaultLogger sends this level to Log.wtf instead of
     * Log.println.
     */
    public static final int WTF = 7;
    private static Logger impl = new DefaultLogger();

    private Loggers() {
    }

    public static final Logger getImpl() {
        return impl;
    }

    public static final void setImpl(Logger impl) {
        Loggers.impl = impl;
    }

    /**
     * Instance method reached through INSTANCE; the tag is the fully qualified class name.
     */
    public final TagLogger t(Class<?> clazz) {
        return t(clazz.getName());
    }

    public static final TagLogger t(String tag) {
        return new DefaultTagLogger(tag) {
            @Override
            public void log(int level, Throwable t, String tag, Function0<?> msg) {
                Loggers.getImpl().log(level, t, tag, msg);
            }
        };
    }
}
