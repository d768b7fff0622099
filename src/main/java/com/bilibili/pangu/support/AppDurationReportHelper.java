/*
 * Measures foreground usage periods of the app and reports each as one event. init registers a
 * lifecycle callback that counts started minus stopped activities. A count going from 0 to 1 opens
 * a Duration, and going from 1 to 0 closes and reports it. All state is static and shared through
 * the INSTANCE singleton. The session ID is fixed per process, and only the first Duration is
 * flagged as a cold start. The start wall-clock time is captured once and the end is derived from
 * the monotonic clock, so device clock changes during a session do not alter the reported length.
 */
package com.bilibili.pangu.support;

import android.content.ComponentName;
import android.os.SystemClock;

import com.bilibili.pangu.base.utils.lifecycle.ipc.ActivityIPCLifecycleCallback;
import com.bilibili.pangu.base.utils.lifecycle.ipc.ActivityIPCLifecycleManager;

import java.util.UUID;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * App 时长埋点上报
 */
public final class AppDurationReportHelper {
    // 每个进程随机生成的会话 ID
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * True until the first startSession runs, then false for the rest of the process.
     */
    private static boolean isUiColdStartup = true;

    // 当前使用时长记录
    private static Duration currentDuration = null;

    // Activity 可见个数
    static int currentVisibleCount = 0;

    /**
     * Singleton handle; the callbacks call startSession and endSession through it.
     */
    public static final AppDurationReportHelper INSTANCE = new AppDurationReportHelper();
    private AppDurationReportHelper() {}

    /**
     * 停止计时
     */
    void endSession() {
        // Only the monotonic clock is read here; recordEnd derives the wall-clock end from it.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        if (currentDuration != null) {
            currentDuration.recordEnd(elapsedRealtime);
            currentDuration.report(sessionId);
        }

        // Clearing the open period makes a repeated endSession call report nothing.
        currentDuration = null;
    }

    /**
     * 开始计时
     */
    void startSession() {
        // Both clocks are read together so the wall-clock start and the monotonic start refer to
        // the same moment.
        long nowMillis = System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();

        Duration duration = new Duration();
        duration.recordStart(isUiColdStartup, nowMillis, elapsedRealtime);

        // 只有第一次计时算作冷启动
        if (isUiColdStartup) isUiColdStartup = false;

        // An already open Duration would be replaced here without being reported.
        currentDuration = duration;
    }

    // Public
    // Methods
    // ################################################################ ##

    public void init() {
        // Every callback except started and stopped delegates straight to the interface's default
        // implementation, so only those two affect timing.
        ActivityIPCLifecycleManager.INSTANCE.registerActivityIPCLifecycleCallback(
                new ActivityIPCLifecycleCallback() {
                    @Override
                    public void onActivityConfigurationChanged(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityConfigurationChanged(this, componentName);
                    }

                    @Override
                    public void onActivityCreated(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityCreated(this, componentName);
                    }

                    @Override
                    public void onActivityDestroyed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityDestroyed(this, componentName);
                    }

                    @Override
                    public void onActivityPaused(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPaused(this, componentName);
                    }

                    @Override
                    public void onActivityPostCreated(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostCreated(this, componentName);
                    }

                    @Override
                    public void onActivityPostDestroyed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostDestroyed(this, componentName);
                    }

                    @Override
                    public void onActivityPostPaused(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostPaused(this, componentName);
                    }

                    @Override
                    public void onActivityPostResumed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostResumed(this, componentName);
                    }

                    @Override
                    public void onActivityPostSaveInstanceState(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostSaveInstanceState(this, componentName);
                    }

                    @Override
                    public void onActivityPostStarted(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostStarted(this, componentName);
                    }

                    @Override
                    public void onActivityPostStopped(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPostStopped(this, componentName);
                    }

                    @Override
                    public void onActivityPreCreated(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreCreated(this, componentName);
                    }

                    @Override
                    public void onActivityPreDestroyed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreDestroyed(this, componentName);
                    }

                    @Override
                    public void onActivityPrePaused(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPrePaused(this, componentName);
                    }

                    @Override
                    public void onActivityPreResumed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreResumed(this, componentName);
                    }

                    @Override
                    public void onActivityPreSaveInstanceState(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreSaveInstanceState(this, componentName);
                    }

                    @Override
                    public void onActivityPreStarted(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreStarted(this, componentName);
                    }

                    @Override
                    public void onActivityPreStopped(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityPreStopped(this, componentName);
                    }

                    @Override
                    public void onActivityResumed(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivityResumed(this, componentName);
                    }

                    @Override
                    public void onActivitySaveInstanceState(ComponentName componentName) {
                        ActivityIPCLifecycleCallback.DefaultImpls.onActivitySaveInstanceState(this, componentName);
                    }

                    @Override
                    public void onActivityStarted(ComponentName componentName) {
                        // Only the 0 to 1 transition opens a period; if the next activity starts
                        // before the previous one stops, the count goes 1, 2, 1 and the period
                        // continues.
                        int newVisibleCount = currentVisibleCount + 1;
                        if (currentVisibleCount == 0 && newVisibleCount > 0) {
                            INSTANCE.startSession();
                        }

                        currentVisibleCount = newVisibleCount;
                    }

                    @Override
                    public void onActivityStopped(ComponentName componentName) {
                        int newVisibleCount = currentVisibleCount - 1;
                        // Only the 1 to 0 transition closes and reports the open period.
                        if (currentVisibleCount > 0 && newVisibleCount == 0) {
                            INSTANCE.endSession();
                        }
                        currentVisibleCount = newVisibleCount;
                    }
                }
        );
    }

    // Inner
    // Class
    // ################################################################ ##

    /**
     * 表示一次使用时长
     */
    private static final class Duration {
        // 开始时间
        private long startTimeMillis;
        private long startElapsedRealtime;

        // 结束
        private long endTimeMillis;
        private long endElapsedRealtime;

        // 判断是否为冷启动
        private boolean coldStart;

        // Public
        // Methods
        // ################################################################ ##

        /**
         * 记录结束一次使用时长。
         * @param elapsedRealtime 上报使用结束时使用 {@link SystemClock#elapsedRealtime()}
         */
        void recordEnd(long elapsedRealtime) {
            // Example: start wall time W, monotonic start 10,000 and end 70,000 give endTimeMillis
            // W plus 60,000.
            endElapsedRealtime = elapsedRealtime;
            endTimeMillis = startTimeMillis + (endElapsedRealtime - startElapsedRealtime);
        }

        /**
         * 记录开始一次使用时长。
         * @param coldStart 判断是否为冷启动
         * @param startTimeMillis 开始时间，使用 {@link System#currentTimeMillis()}
         * @param startElapsedRealtime 统计使用时长使用 {@link SystemClock#elapsedRealtime()}
         */
        void recordStart(boolean coldStart, long startTimeMillis, long startElapsedRealtime) {
            // The cold-start flag is stored with the start so it is reported with this Duration
            // even after the static flag has been cleared.
            this.startTimeMillis = startTimeMillis;
            this.startElapsedRealtime = startElapsedRealtime;

            this.coldStart = coldStart;
        }

        /**
         * Times are sent as whole seconds by integer division, and duration is divided after
         * subtracting. Example: start 1,500 ms and end 3,400 ms send start 1, end 3 and duration
         * 1. Cold start is sent as "1", otherwise "2".
         */
        void report(String sessionId) {
            // A Duration that fails valid is dropped without any report.
            if (valid()) {
                WalletReporter.INSTANCE.reportAppDuration(
                        MapsKt.mapOf(
                                TuplesKt.to("session_id", sessionId),
                                TuplesKt.to("start", String.valueOf(startTimeMillis / 1000)),
                                TuplesKt.to("end", String.valueOf(endTimeMillis / 1000)),
                                TuplesKt.to("duration", String.valueOf((endTimeMillis - startTimeMillis) / 1000)),
                                TuplesKt.to("is_cold_start_up", coldStart ? "1" : "2")
                        )
                );
            }
        }

        /**
         * Requires all four timestamps to be positive and the monotonic end to be no earlier than
         * the start; a Duration never given recordEnd keeps its end fields at 0 and fails.
         */
        boolean valid() {
            return (
                            startTimeMillis > 0 &&
                                    startElapsedRealtime > 0 &&
                                    endTimeMillis > 0 &&
                                    endElapsedRealtime > 0
                    ) &&
                            endElapsedRealtime >= startElapsedRealtime;
        }
    }
}
