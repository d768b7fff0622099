/*
 * Tracks MonitorThreadTask instances in a weak-keyed cache guarded by mLock, and runs
 * TaskBlockedMonitorRunnable at a fixed rate on a private single-thread scheduler. putTask and
 * removeTask touch the cache only while blocked-task reporting is enabled. reportTaskWaitTimeOut
 * builds the report map on that same scheduler thread, then passes it to
 * BThreadPool.mPoolReporter.
 */
package com.bilibili.droid.thread.monitor

import android.annotation.SuppressLint
import com.bilibili.droid.thread.BThreadPool
import com.bilibili.droid.thread.MonitorThreadTask
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@SuppressLint("NewThread")
internal object TaskMonitor {
    /**
     * Weak keys stop tasks that are never removed from being kept alive here; every value is the
     * shared obj. WeakHashMap is not thread-safe, so reads and writes go through mLock.
     */
    val mCache: MutableMap<MonitorThreadTask, Any> = WeakHashMap()
    val mLock = ReentrantLock()
    private val obj = Any()

    /**
     * Gives each thread the scheduler creates its own numeric name suffix.
     */
    private val mThreadCount = AtomicInteger(0)

    /**
     * One core thread, which may exit after 15 seconds idle; when new work arrives, a thread with
     * the next number is created.
     */
    private val mMonitorExecutor: ScheduledThreadPoolExecutor by lazy {
        ScheduledThreadPoolExecutor(1) { r ->
            Thread(r).apply {
                name = "TaskMonitor-${mThreadCount.incrementAndGet()}"
            }
        }.apply {
            setKeepAliveTime(15L, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }
    }

    init {
        // The first run comes one timeout period after init, then one every period, in
        // milliseconds; the config value is read only here.
        mMonitorExecutor.scheduleAtFixedRate(
            TaskBlockedMonitorRunnable(),
            TaskMonitorConfig.INSTANCE.taskBlockedTimeOut,
            TaskMonitorConfig.INSTANCE.taskBlockedTimeOut,
            TimeUnit.MILLISECONDS
        )
    }

    fun putTask(task: MonitorThreadTask) {
        if (TaskMonitorConfig.INSTANCE.isNeedReportTaskBlocked) {
            mLock.withLock {
                mCache[task] = obj
            }
        }
    }

    fun removeTask(task: MonitorThreadTask) {
        if (TaskMonitorConfig.INSTANCE.isNeedReportTaskBlocked) {
            mLock.withLock {
                mCache.remove(task)
            }
        }
    }

    /**
     * Returns at once: all work, including reading the thread's stack, happens later on the
     * monitor thread. activeThreadSize is stored under "queue_size" and startTime under
     * "duration", both as strings.
     */
    fun reportTaskWaitTimeOut(
        thread: Thread?,
        poolName: String?,
        poolSize: Int,
        activeThreadSize: Int,
        startTime: Long
    ) {
        // The weak reference keeps the queued report from holding the thread alive; if it has been
        // collected, the name and stack are left out.
        val weakThread = WeakReference(thread)

        mMonitorExecutor.execute {
            val execParams = hashMapOf<String, String>().apply {
                put("pool_name", poolName ?: "")
                put("pool_size", poolSize.toString())
                put("queue_size", activeThreadSize.toString())
                put("duration", startTime.toString())
            }
            val namedThread = weakThread.get()
            if (namedThread != null) {
                val threadName = namedThread.name
                if (threadName != null) {
                    execParams["thread_name"] = threadName
                }
            }

            // The stack is captured when the report runs, not when the method was called, one
            // frame per line.
            weakThread.get()?.let { stackThread ->
                val sb = StringBuilder()
                val stackTrace = stackThread.stackTrace
                for (i in 0..stackTrace.lastIndex) {
                    sb.append("${stackTrace[i]}\n")
                }
                execParams["stack"] = sb.toString()
            }
            // With no reporter set, the map is built and then dropped.
            BThreadPool.mPoolReporter?.reportTaskWaitTimeOut(execParams)
        }
    }
}
