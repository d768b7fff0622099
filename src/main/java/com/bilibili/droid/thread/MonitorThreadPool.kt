/*
 * Runs tasks on a ThreadPoolExecutor whose hooks record each task's start time and worker thread
 * while it runs, so a shared timer can find long-running tasks. execute wraps plain Runnables in
 * MonitorThreadTask first, because the hooks reject anything else. The companion Timer first fires
 * after 20 seconds and then every 20 seconds. Each tick it drops collected pools from poolSet,
 * calls checkThread on the rest, then lets ScheduledMonitorThreadPool check its pools. checkThread
 * logs and reports slow tasks, and every third call passes totals to handleTimeOutThread.
 */
package com.bilibili.droid.thread

import android.annotation.SuppressLint
import android.os.SystemClock
import tv.danmaku.android.log.BLog
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 一个线程池 任务超过预警时间没完成 报警 能够判断出当前系统中哪些任务运行的时间超过预警时间
 */
open class MonitorThreadPool : ThreadPoolExecutor {

    var name: String
    /**
     * Counts checkThread calls since the last handleTimeOutThread callback and is reset to 0 on
     * the third.
     */
    var handleTimeOutCycle = 0;

    constructor(name: String,
                corePoolSize: Int,
                maximumPoolSize: Int,
                keepAliveTime: Long,
                unit: TimeUnit,
                workQueue: BlockingQueue<Runnable>) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
            BThreadFactory(name)) {
        this.name = name
        // Reading mTimer forces the lazy Timer to be created and scheduled; the string is
        // discarded.
        mTimer.toString()
    }

    /**
     * A concurrent set, because workers add and remove entries while the timer thread iterates it.
     */
    protected val runningTasks = Collections.newSetFromMap(ConcurrentHashMap<MonitorThreadTask, Boolean>())


    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        if (r !is MonitorThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        // Cleared before removal, so a concurrent checkThread still holding this task reads a null
        // thread and skips its name and stack.
        r.currentThread = null
        runningTasks.remove(r)
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        if (r !is MonitorThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        r.startTime = SystemClock.uptimeMillis()
        r.currentThread = t
        // Added only after startTime and currentThread are set, so the timer sees this run's start
        // time.
        runningTasks.add(r)
    }

    override fun execute(command: Runnable) {
        // submit passes its FutureTask through here too, so it gets wrapped like any other
        // Runnable.
        if (command is MonitorThreadTask) {
            super.execute(command)
        } else {
            super.execute(MonitorThreadTask(command, name))
        }
    }

    /**
     * Only threads created later get the new name. The cast throws ClassCastException if
     * setThreadFactory installed another factory.
     */
    fun changeName(name: String) {
        this.name = name
        (threadFactory as BThreadFactory).name = name
    }

    /**
     * A task is timed out when its elapsed uptime exceeds warnTreadTime * 1000 ms. For example,
     * with warnTreadTime 10, a start at 5000 checked at 20000 costs 15000 > 10000. It is logged on
     * every check but reported once.
     */
    protected open fun checkThread() {
        handleTimeOutCycle++

        var normalCount: Int = 0;
        var timeOutCount = 0;

        // Despite its name, this map counts timed-out tasks per poolName, and only on the callback
        // cycle.
        val normalPoolMap = HashMap<String, Int>()

        for (task in runningTasks) {
            val costTime = SystemClock.uptimeMillis() - task.startTime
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
                    // Set before the reporter call, so the task counts as reported even when
                    // mPoolReporter is null.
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

        // With the 20-second timer this fires about once a minute, with counts from this call
        // only.
        if (handleTimeOutCycle >= HANDLE_TIME_OUT_CYCLE) {
            handleTimeOutCycle = 0
            handleTimeOutThread(timeOutCount, normalCount, normalPoolMap)
        }
    }

    //每检查3次回调一次超时统计，供子类处理
    protected open fun handleTimeOutThread(timeOutCount: Int, normalCount: Int, normalPoolMap: HashMap<String, Int>) {}

    /**
     * Makes non-daemon, normal-priority threads named name-1, name-2 and so on; a rename does not
     * reset the counter.
     */
    @SuppressLint("NewThread")
    class BThreadFactory(name1: String) : ThreadFactory {
        var name = name1
        private val threadNumber = AtomicInteger(1)
        private val threadGroup: ThreadGroup

        init {
            val s = System.getSecurityManager()
            // Fixed at construction: the security manager's group if one is installed, else the
            // constructing thread's group.
            threadGroup = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        }

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(threadGroup, r, "$name-${threadNumber.andIncrement}", 0)
            if (thread.isDaemon) {
                thread.isDaemon = false
            }
            if (thread.priority != Thread.NORM_PRIORITY) {
                thread.priority = Thread.NORM_PRIORITY
            }
            return thread
        }
    }

    companion object {
        const val TAG = "MonitorThreadPool"

        private const val HANDLE_TIME_OUT_CYCLE = 3

        private const val CHECK_PERIOD_TIME = 20L * 1000L

        /**
         * Holds pools weakly; the timer iterates it under synchronized(poolSet), so changes must
         * take the same lock.
         */
        val poolSet = HashSet<WeakReference<MonitorThreadPool>>()
        internal val mTimer: Timer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(poolSet) {
                        val it = poolSet.iterator()
                        while (it.hasNext()) {
                            val item = it.next()
                            if (item.get() == null) {
                                it.remove()
                            } else {
                                item.get()?.checkThread()
                            }
                        }
                        // Still holding this poolSet's lock; onCheckThreadPools then takes its own
                        // set's lock.
                        ScheduledMonitorThreadPool.onCheckThreadPools()
                    }
                }
            }, CHECK_PERIOD_TIME, CHECK_PERIOD_TIME)
            timer
        }


    }


}
