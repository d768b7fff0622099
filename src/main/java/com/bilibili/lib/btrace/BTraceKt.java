/*
 * Top-level helpers that forward to the monitor held by BTrace, doing nothing while that monitor
 * is null. watch hands a tag and block to the monitor; watchEnd asks it to log and then to clear,
 * in that order.
 */
package com.bilibili.lib.btrace;

import callback.Callback;

import kotlin.Unit;

public final class BTraceKt {
    public static final <T> void watch(T t, String tag, Callback<Unit> block) {
        TracerMonitor tracerMonitor = BTrace.INSTANCE.getMonitor$tracer_release();
        if (tracerMonitor != null) {
            tracerMonitor.watch(tag, block);
        }
    }

    public static final void watchEnd() {
        BTrace bTrace = BTrace.INSTANCE;
        TracerMonitor monitor$tracer_release = bTrace.getMonitor$tracer_release();
        if (monitor$tracer_release != null) {
            monitor$tracer_release.log();
        }
        TracerMonitor monitor$tracer_release2 = bTrace.getMonitor$tracer_release();
        if (monitor$tracer_release2 != null) {
            monitor$tracer_release2.clear();
        }
    }
}
