/*
 * Formats epoch milliseconds with a pattern chosen by the caller, through one shared
 * SimpleDateFormat built with the system resources' locale.
 */
package com.bilibili.pangu.base.utils;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

@SuppressLint({"NewSimpleDateFormat"})
public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();
    private static final SimpleDateFormat sdf = new SimpleDateFormat("", AppUtilsKt.getResourcesLocale());

    private DateUtils() {
    }

    public final String toDate(long time, String pattern) {
        Timestamp timestamp = new Timestamp(time);
        // The formatter keeps its pattern as state, so applying the pattern and formatting run
        // under one lock, which stops another thread from changing the pattern in between.
        synchronized (sdf) {
            sdf.applyPattern(pattern);
            String format = sdf.format(timestamp);
            return format;
        }
    }

    public final String today() {
        return toDate(System.currentTimeMillis(), "yyyy-MM-dd");
    }
}
