/*
 * Holds the task monitor's two timeouts and two report switches in static fields, reached through
 * a single INSTANCE. Until init runs, the timeouts keep their defaults (3000 ms blocked, 500 ms
 * wait) and both reports stay off.
 */
package com.bilibili.droid.thread.monitor;

public final class TaskMonitorConfig {
    public static final TaskMonitorConfig INSTANCE = new TaskMonitorConfig();
    private static final long TASK_BLOCKED_TIME_OUT_THRESHOLD = 3000;
    private static final long TASK_WAIT_TIME_OUT_THRESHOLD = 500;
    private static boolean isNeedReportTaskBlocked;
    private static boolean isNeedReportTaskWaitTimeOut;
    private static long mTaskBlockedTimeOut = TASK_BLOCKED_TIME_OUT_THRESHOLD;
    private static long mTaskWaitTimeOut = TASK_WAIT_TIME_OUT_THRESHOLD;

    private TaskMonitorConfig() {
    }

    public final long getTaskBlockedTimeOut() {
        return mTaskBlockedTimeOut;
    }

    public final long getTaskWaitTimeOut() {
        return mTaskWaitTimeOut;
    }

    public final void init(String taskBlockedTimeOut, String taskWaitTimeOut, Boolean disableTaskBlockedReport,
                           Boolean disableTaskWaitTimeOutReport) {
        // A null string falls back to 3000. A non-numeric string makes Long.parseLong throw
        // NumberFormatException out of init before any field has been assigned. A failure in the
        // wait value instead leaves only the blocked timeout updated.
        mTaskBlockedTimeOut = taskBlockedTimeOut != null ? Long.parseLong(taskBlockedTimeOut) : TASK_BLOCKED_TIME_OUT_THRESHOLD;
        long waitTimeOut = TASK_WAIT_TIME_OUT_THRESHOLD;
        if (taskWaitTimeOut != null) {
            waitTimeOut = Long.parseLong(taskWaitTimeOut);
        }
        mTaskWaitTimeOut = waitTimeOut;
        // A missing flag counts as disabled, so reporting stays off
        isNeedReportTaskBlocked = !(disableTaskBlockedReport != null ? disableTaskBlockedReport.booleanValue() : true);
        isNeedReportTaskWaitTimeOut = !(disableTaskWaitTimeOutReport != null ? disableTaskWaitTimeOutReport.booleanValue() : true);
    }

    public final boolean isNeedReportTaskBlocked() {
        return isNeedReportTaskBlocked;
    }

    public final boolean isNeedReportTaskWaitTimeOut() {
        return isNeedReportTaskWaitTimeOut;
    }
}
