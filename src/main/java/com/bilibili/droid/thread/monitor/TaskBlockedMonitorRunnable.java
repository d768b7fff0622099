/*
 * Scans the shared TaskMonitor cache for tasks that have stayed in it for at least the configured
 * blocked timeout, and reports each one through the pool reporter. The cache is read and pruned
 * under TaskMonitor's lock. That lock is released before the slower work of building parameters
 * and capturing stacks. Nothing happens unless TaskMonitorConfig has blocked-task reporting
 * switched on.
 */
package com.bilibili.droid.thread.monitor;

import android.os.SystemClock;

import com.bilibili.droid.thread.BThreadPool;
import com.bilibili.droid.thread.MonitorThreadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TaskBlockedMonitorRunnable implements Runnable {
    @Override
    public void run() {
        if (!TaskMonitorConfig.INSTANCE.isNeedReportTaskBlocked()) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        ArrayList<MonitorThreadTask> reportTaskSet = new ArrayList<>();
        // Tracks whether this method still holds the lock, so the finally block unlocks only when
        // an earlier unlock has not already run, for example when an exception is thrown mid-scan.
        boolean locked = true;
        TaskMonitor.INSTANCE.getMLock().lock();
        try {
            if (TaskMonitor.INSTANCE.getMCache().isEmpty()) {
                TaskMonitor.INSTANCE.getMLock().unlock();
                locked = false;
                return;
            }
            Iterator<Map.Entry<MonitorThreadTask, Object>> iterator = TaskMonitor.INSTANCE.getMCache().entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                MonitorThreadTask key = iterator.next().getKey();
                // Age is currentTime minus addTime. For example, addTime 10000 and currentTime
                // 13000 give 3000, which meets the default 3000 ms timeout. Matching entries are
                // removed through the iterator, so each task is reported at most once and the map
                // is not modified behind the loop.
                if (currentTime - key.getAddTime() >= TaskMonitorConfig.INSTANCE.getTaskBlockedTimeOut()) {
                    reportTaskSet.add(key);
                    iterator.remove();
                }
            }
            // The lock is released before reporting, so other users of the cache are not held up
            // by stack capture or by the reporter call.
            TaskMonitor.INSTANCE.getMLock().unlock();
            locked = false;
            for (MonitorThreadTask reportTask : reportTaskSet) {
                HashMap<String, String> eventParam = new HashMap<>();
                eventParam.put("pool_name", reportTask.getPoolName());
                eventParam.put("pool_size", String.valueOf(reportTask.getPoolSize()));
                eventParam.put("queue_size", String.valueOf(reportTask.getQueueSize()));
                eventParam.put("duration", String.valueOf(currentTime - reportTask.getAddTime()));
                Thread currentThread = reportTask.getCurrentThread();
                if (currentThread != null) {
                    String threadName = currentThread.getName();
                    if (threadName != null) {
                        eventParam.put("thread_name", threadName);
                    }
                }
                // The stack comes from the task's thread as it is at report time, so it shows
                // where that thread currently is.
                Thread stackThread = reportTask.getCurrentThread();
                if (stackThread != null) {
                    StringBuilder stack = new StringBuilder();
                    for (StackTraceElement element : stackThread.getStackTrace()) {
                        stack.append(element.toString() + "\n");
                    }
                    eventParam.put("stack", stack.toString());
                }
                // With no reporter registered, the expired tasks are still dropped from the cache;
                // they are simply not reported.
                BThreadPool.PoolReporter poolReporter = BThreadPool.Companion.getMPoolReporter();
                if (poolReporter != null) {
                    poolReporter.reportTaskBlocked(eventParam);
                }
            }
            reportTaskSet.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                TaskMonitor.INSTANCE.getMLock().unlock();
            }
        }
    }
}
