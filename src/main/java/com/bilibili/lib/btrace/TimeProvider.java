/*
 * Singleton giving elapsed milliseconds by subtracting the launch time recorded in BTrace from the
 * current wall clock.
 */
package com.bilibili.lib.btrace;

public final class TimeProvider {
    public static final TimeProvider INSTANCE = new TimeProvider();

    private TimeProvider() {
    }

    /**
     * 返回距离BTrace启动过去时间的毫秒数
     */
    public final long currentTime() {
        long now = System.currentTimeMillis();
        return now - BTrace.INSTANCE.getLaunchTime$tracer_release();
    }
}
