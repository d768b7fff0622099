/*
 * Extends ScheduledThreadPoolExecutor so decorateTask wraps every scheduled task in a
 * ScheduledMonitorTask, which records each run's start time and thread. beforeExecute stamps the
 * wrapper and adds it to runningTasks. afterExecute renames the worker after the task and removes
 * the wrapper. Pools join a weakly held companion set through markNewInstance, and
 * onCheckThreadPools, called from MonitorThreadPool's timer, runs checkThread on each. checkThread
 * logs and reports slow runs, and every third call hands totals to handleTimeOutThread.
 */
package com.bilibili.droid.thread

import android.os.SystemClock
import tv.danmaku.android.log.BLog
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Delayed
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class ScheduledMonitorThreadPool : ScheduledThreadPoolExecutor {

    var name: String
    /**
     * Counts checkThread calls; reset once the third call triggers handleTimeOutThread.
     */
    private var handleTimeOutCycle = 0;

    constructor(name: String, corePoolSize: Int) : super(corePoolSize, MonitorThreadPool.BThreadFactory(name)) {
        this.name = name
    }

    /**
     * Concurrent, because worker threads change it while the timer thread iterates it.
     */
    protected val runningTasks = Collections.newSetFromMap(ConcurrentHashMap<ScheduledMonitorTask<*>, Boolean>())


    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        // Throws ClassCastException unless r is a ScheduledMonitorTask.
        r as ScheduledMonitorTask<*>
        // Both timestamps are set in beforeExecute, at the start of each run.
        r.let {
            val currentThread = Thread.currentThread()
            // The worker keeps this name after the run until a later afterExecute on it renames it
            // again; currentThread also keeps pointing at it.
            currentThread.name = it.threadName
            it.currentThread = currentThread
        }
        runningTasks.remove(r)
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        r as ScheduledMonitorTask<*>
        val startTime = SystemClock.uptimeMillis()
        // 0 marks a wrapper that has never run, so firstStartTime keeps the first run's time while
        // lastStartTime moves on every run.
        if (r.firstStartTime == 0L) {
            r.firstStartTime = startTime
        }
        r.lastStartTime = startTime
        // currentThread holds the worker thread while the task runs;
        // hasReported resets so each run can be reported once.
        r.currentThread = t
        r.hasReported = false
        runningTasks.add(r)
    }

    override fun <V : Any?> decorateTask(callable: Callable<V>, task: RunnableScheduledFuture<V>): RunnableScheduledFuture<V> {
        // Scheduling a Callable that is not a BThreadCallable fails here with ClassCastException;
        // its pool name, task number and pool id go into the wrapper for naming and reports.
        return ScheduledMonitorTask<V>(task, (callable as BThreadCallable).poolName, callable.taskNum, callable.poolId)
    }

    override fun <V : Any?> decorateTask(runnable: Runnable, task: RunnableScheduledFuture<V>): RunnableScheduledFuture<V> {
        // Likewise, every scheduled Runnable must be a BThreadTask.
        val runnable = runnable as BThreadTask
        return ScheduledMonitorTask<V>(task, runnable.poolName, runnable.taskNum, runnable.poolId)
    }


    /**
     * Only threads created later get the new name, and the cast fails if another factory was set.
     */
    fun changeName(name: String) {
        this.name = name
        (threadFactory as MonitorThreadPool.BThreadFactory).name = name
    }


    /**
     * Same check as MonitorThreadPool.checkThread, but beforeExecute resets hasReported, so a
     * periodic task can be reported once per slow run rather than once overall. For example, with
     * warnTreadTime 5, a run that started at 1000 and is checked at 7000 costs 6000 ms, which
     * exceeds 5000 and so counts as timed out.
     */
    protected open fun checkThread() {
        handleTimeOutCycle++

        var normalCount: Int = 0;
        var timeOutCount = 0;

        // Counts timed-out tasks per poolName, and only on the callback cycle, whatever its name
        // says.
        val normalPoolMap = HashMap<String, Int>()

        for (task in runningTasks) {
            // While a task runs, lastStartTime holds the start time of the current run.
            val costTime = SystemClock.uptimeMillis() - task.lastStartTime
            if (costTime > BThreadPool.warnTreadTime * 1000) {
                BLog.w(TAG, "${task.currentThread?.name} is running too long! cost $costTime ms,thread state:${task.currentThread?.state}")
                timeOutCount++

                if (handleTimeOutCycle >= HANDLE_TIME_OUT_CYCLE) {
                    val count = normalPoolMap.get(task.poolName)
                    if (count == null) {
                        normalPoolMap[task.poolName] = 1
                    } else {
                        normalPoolMap[task.poolName] = count + 1
                    }
                }


                if (!task.hasReported) {
                    val reportInfo = HashMap<String, String>()
                    reportInfo["pool_name"] = task.poolName
                    task.currentThread?.name?.let {
                        reportInfo["thread_name"] = it
                    };
                    BLog.w(TAG, "reportThreadTimeOut:$reportInfo")
                    // Marked before reporting, so a null mPoolReporter still uses up this run's
                    // report.
                    task.hasReported = true;
                    task.currentThread?.apply {
                        val sb = StringBuilder()
                        for (element in stackTrace) {
                            sb.append("$element\n")
                        }
                        BLog.w(TAG, "=================stackTrace===================\n$sb")
                        reportInfo["stack"] = sb.toString()
                    }

                    BThreadPool.mPoolReporter?.reportThreadTimeOut(reportInfo)
                }

            } else {
                normalCount++
            }
        }

        // Fires on the third call after the last reset, with that call's counts only.
        if (handleTimeOutCycle >= HANDLE_TIME_OUT_CYCLE) {
            handleTimeOutCycle = 0
            handleTimeOutThread(timeOutCount, normalCount, normalPoolMap)
        }
    }

    //每检查3次回调一次超时统计，供子类处理
    protected open fun handleTimeOutThread(timeOutCount: Int, normalCount: Int, normalPoolMap: HashMap<String, Int>) {}

    /**
     * Wraps the executor's own scheduled future. Every Future and Delayed method delegates to it,
     * so timing and cancellation stay with the executor. The extra fields hold monitoring state.
     */
    protected class ScheduledMonitorTask<V> : RunnableScheduledFuture<V> {
        val poolName: String;
        val poolId: Int;
        private val future: RunnableScheduledFuture<V>
        private val taskNum: Int

        var firstStartTime: Long = 0// 任务第一次执行时间
        var lastStartTime: Long = 0// 任务上一次执行时间
        var currentThread: Thread? = null// 任务执行的线程
        var hasReported = false

        /**
         * Computed on each read: for example, poolName "io", poolId 2 and taskNum 7 give
         * io(2)-thread-7.
         */
        val threadName: String
            get() = "$poolName($poolId)-thread-$taskNum"

        constructor(future: RunnableScheduledFuture<V>, poolName: String, taskNum: Int, poolId: Int) {
            this.future = future
            this.poolName = poolName
            this.taskNum = taskNum
            this.poolId = poolId
        }

        /**
         * Unwraps another wrapper so the inner futures compare directly, keeping the delay queue's
         * order as without wrapping.
         */
        override fun compareTo(other: Delayed): Int {
            return if (other is ScheduledMonitorTask<*>) {
                future.compareTo(other.future)
            } else {
                future.compareTo(other)
            }
        }

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            return future.cancel(mayInterruptIfRunning)
        }

        override fun get(): V {
            return future.get()
        }

        override fun get(timeout: Long, unit: TimeUnit): V {
            return future.get(timeout, unit)
        }

        override fun getDelay(unit: TimeUnit): Long {
            return future.getDelay(unit)
        }

        override fun isCancelled(): Boolean {
            return future.isCancelled
        }

        override fun isDone(): Boolean {
            return future.isDone
        }

        override fun isPeriodic(): Boolean {
            return future.isPeriodic
        }

        override fun run() {
            future.run()
        }
    }

    companion object {
        private const val TAG = "MonitorScheduledPool"

        private const val HANDLE_TIME_OUT_CYCLE = 3

        /**
         * Backed by a WeakHashMap, so pools drop out once they are garbage collected; every access
         * locks the set.
         */
        private val poolSet = Collections.newSetFromMap(WeakHashMap<ScheduledMonitorThreadPool, Boolean>())

        /**
         * A pool is checked only after it has been registered here.
         */
        fun markNewInstance(pool: ScheduledMonitorThreadPool) {
            synchronized(poolSet) { poolSet.add(pool) }
        }

        fun onCheckThreadPools() {
            synchronized(poolSet) {
                // Runs on the caller's thread while holding the set's lock; MonitorThreadPool's
                // timer calls this while also holding its own poolSet lock.
                for (item in poolSet) item.checkThread()
            }
        }
    }
}
