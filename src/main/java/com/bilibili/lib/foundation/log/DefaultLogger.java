/*
 * Writes each log call to logcat, using Log.wtf for the WTF level and Log.println otherwise, with
 * the throwable's stack trace appended after a newline.
 */
package com.bilibili.lib.foundation.log;

import android.util.Log;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;

public final class DefaultLogger implements Logger {

    @Override
    public int log(@Level int level, @Nullable Throwable t, String tag, Function0<?> msg) {
        return level == Loggers.WTF ?
                Log.wtf(tag, msg.invoke() + "\n" + Log.getStackTraceString(t)) :
                Log.println(level, tag, msg.invoke() + "\n" + Log.getStackTraceString(t));
    }
}
