/*
 * Pluggable sink that the tag loggers from Loggers.t forward each log call to.
 */
package com.bilibili.lib.foundation.log;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;

public interface Logger {

    int log(@Level int level, @Nullable Throwable t, String tag, Function0<?> msg);
}
