/*
 * Top-level shortcuts that forward to the DateUtils singleton for today's date and for pattern
 * formatting.
 */
package com.bilibili.pangu.base.utils;

public final class DateUtilsKt {
    public static final String getToday() {
        return DateUtils.INSTANCE.today();
    }

    public static final String toDate(long time, String pattern) {
        return DateUtils.INSTANCE.toDate(time, pattern);
    }
}
