/*
 * A Runnable wrapper that measures how long a task waited between creation and execution. It
 * reports waits past a configured threshold through TaskMonitor and registers itself with
 * TaskMonitor while it runs. Pool size, queue size and the running thread come in through setters
 * before run and feed the report.
 */
package com.bilibili.droid.thread;

import android.os.SystemClock;

import com.bilibili.droid.thread.monitor.TaskMonitor;
import com.bilibili.droid.thread.monitor.TaskMonitorConfig;

import tv.danmaku.android.log.BLog;

public class MonitorThreadTask implements Runnable {

    private final Runnable runnable;
    private final String poolName;
    private int poolSize;
    private int queueSize;
    private final String logTag;
    private final long addTime;
    private Thread currentThread;
    private long startTime;
    private boolean hasReported;


    public MonitorThreadTask(Runnable runnable, String poolName) {
        this.runnable = runnable;
        this.poolName = poolName;
        this.logTag = "MonitorThreadTask_LOG";
        // uptimeMillis excludes deep sleep, so the wait measured from here leaves out time the
        // device was asleep.
        this.addTime = SystemClock.uptimeMillis();
    }

    public final long getAddTime() {
        return this.addTime;
    }

    public final Thread getCurrentThread() {
        return this.currentThread;
    }

    public final boolean getHasReported() {
        return this.hasReported;
    }

    public final String getPoolName() {
        return this.poolName;
    }

    public final int getPoolSize() {
        return this.poolSize;
    }

    public final int getQueueSize() {
        return this.queueSize;
    }

    public final Runnable getRunnable() {
        return this.runnable;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public void run() {
        TaskMonitor.INSTANCE.putTask(this);
        try {
            long now = SystemClock.uptimeMillis();
            long waitTime = now - this.addTime;
            // Example: a task added at 1000 ms that runs at 1600 ms against a 500 ms threshold has
            // a 600 ms wait, which is reported when reporting is enabled. Setters left unset put a
            // null thread and zero sizes in the report.
            if (TaskMonitorConfig.INSTANCE.isNeedReportTaskWaitTimeOut() && waitTime >= TaskMonitorConfig.INSTANCE.getTaskWaitTimeOut()) {
                TaskMonitor.INSTANCE.reportTaskWaitTimeOut(this.currentThread, this.poolName, this.poolSize, this.queueSize, waitTime);
            }
            this.runnable.run();
        } catch (Throwable e) {
            BLog.e(logTag, "MonitorThreadTask run error", e);
            // Failures are logged, then rethrown unchanged so the executor still sees them. The
            // finally block deregisters the task even on error.
            throw e;
        } finally {
            TaskMonitor.INSTANCE.removeTask(this);
        }
    }

    public final void setCurrentThread(Thread currentThread) {
        this.currentThread = currentThread;
    }

    public final void setHasReported(boolean hasReported) {
        this.hasReported = hasReported;
    }

    public final void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public final void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
