/*
 * Thread pool that accepts only BThreadTask, names each worker thread after the task it runs, and
 * can stop the tasks of one pool id. execute, and BLinkedBlockingDeque's offer methods, throw
 * IllegalArgumentException for any other Runnable; beforeExecute checks the same. stopExecutor
 * removes queued tasks, and stopExecutorNow also interrupts the threads running matching tasks and
 * returns the unwrapped queued runnables. checkThread reports queue backlog through
 * BThreadPool.mPoolReporter. handleTimeOutThread reports time-outs only for the pool named
 * "BPool(highPriority)".
 */
package com.bilibili.droid.thread

import tv.danmaku.android.log.BLog
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * Maximum size, keep-alive and queue come from options, which default to
 * BThreadPoolOptions.DEFAULT(name, size). Keep-alive is read in seconds.
 */
class BCoreThreadPool internal constructor(name: String, size: Int, options: BThreadPoolOptions =
        BThreadPoolOptions.DEFAULT(name, size))
    : MonitorThreadPool(name, size, options.maximumPoolSize,
        options.keepAliveTime, TimeUnit.SECONDS, options.workQueue) {
    companion object {
        const val TAG = "BCoreThreadPool"
    }

    init {
        allowCoreThreadTimeOut(true)
        val instances = MonitorThreadPool.poolSet
        // The shared set is locked because other pools register into it too.
        synchronized(instances) {
            // Held by WeakReference, so the registry does not keep an unused pool alive.
            instances.add(WeakReference(this as MonitorThreadPool))
        }
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        if (r !is BThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        // The worker thread is renamed before every task and is not renamed back afterwards.
        t?.name = r.threadName
    }

    @Synchronized
    private fun drainQueuedTasks(poolId: Int): MutableList<Runnable> {
        val iterator: MutableIterator<Runnable> = queue.iterator()
        val runnables = LinkedList<Runnable>()
        while (iterator.hasNext()) {
            val runnable = iterator.next()
            if (runnable is BThreadTask && runnable.poolId == poolId) {
                // Returns the wrapped runnable, not the BThreadTask itself, so callers get back
                // their own submitted work.
                runnables.add(runnable.runnable)
                iterator.remove()
            }
        }
        return runnables
    }

    private fun cancelRunningTasks(poolId: Int) {
        val iterator = runningTasks.iterator()
        while (iterator.hasNext()) {
            val runnable = iterator.next()
            if (runnable is BThreadTask && runnable.poolId == poolId) {
                // currentThread can be null, in which case nothing is interrupted.
                val thread = runnable.currentThread
                // A thread that is already interrupted is not interrupted again.
                if (thread != null && !thread.isInterrupted) {
                    try {
                        thread.interrupt()
                    } catch (security: SecurityException) {
                        // Threads cannot be interrupted due to security policy
                    }

                }
                // The entry is removed from runningTasks even when no interrupt was sent or it
                // failed.
                iterator.remove()
            }
        }
    }

    override fun checkThread() {
        super.checkThread()
        // Reports only when the queue length exceeds BThreadPool.warnQueueCount.
        if (queue.size > BThreadPool.warnQueueCount) {
            val params = HashMap<String, String>()
            params["report_when"] = "queue"
            params["pool_name"] = name
            params["pool_size"] = poolSize.toString()
            params["active_count"] = activeCount.toString()
            params["queue_size"] = queue.size.toString()
            val poolMap = HashMap<String, Int>()
            // Counts running tasks per poolName; the two largest counts become first_pool and
            // second_pool in the report.
            runningTasks.forEach {
                val count = poolMap[it.poolName]
                if (count == null) {
                    poolMap[it.poolName] = 1
                } else {
                    poolMap[it.poolName] = count + 1
                }
            }
            val list = ArrayList(poolMap.entries)
            if (list.size > 1) {
                list.sortByDescending {
                    it.value
                }
            }
            if (list.size > 0) {
                params["first_pool_name"] = list[0].key
                params["first_pool_count"] = list[0].value.toString()
            }
            if (list.size > 1) {
                params["second_pool_name"] = list[1].key
                params["second_pool_count"] = list[1].value.toString()
            }
            BLog.w(TAG, "reportCoreThreadState:$params")
            BThreadPool.mPoolReporter?.reportCoreThreadState(params)
        }
    }

    override fun handleTimeOutThread(timeOutThreadCount: Int, normalTaskCount: Int, poolMap: HashMap<String, Int>) {
        if (name == "BPool(highPriority)") {
            BLog.v(BCoreThreadPool.TAG, "core pool handle timeOutThread:$timeOutThreadCount task timeout and highPriorityPoolSize is ${this.corePoolSize}")
            // Any timed-out thread triggers the report. Unlike the scheduled core pool, there is
            // no 40% threshold and no discard call here, only the report.
            if (timeOutThreadCount > 0) {
                //report discard event
                val params = HashMap<String, String>()
                params["report_when"] = "discard"
                params["pool_size"] = poolSize.toString()
                params["active_count"] = activeCount.toString()
                params["queue_size"] = queue.size.toString()
                // Uses the per-pool counts passed in by the caller, sorted so index 0 is the
                // largest.
                val list = ArrayList(poolMap.entries)
                if (list.size > 1) {
                    list.sortByDescending {
                        it.value
                    }
                }
                if (list.size > 0) {
                    params["first_pool_name"] = list[0].key
                    params["first_pool_count"] = list[0].value.toString()
                }
                if (list.size > 1) {
                    params["second_pool_name"] = list[1].key
                    params["second_pool_count"] = list[1].value.toString()
                }
                BLog.w(TAG, "report discard highPriority pool:$params")
                BThreadPool.mPoolReporter?.reportCoreThreadState(params)
            }
        }
    }

    fun stopExecutor(poolId: Int) {
        // Queued tasks are removed and discarded; running ones are not interrupted.
        drainQueuedTasks(poolId)
    }

    fun stopExecutorNow(poolId: Int): MutableList<Runnable> {
        val list = drainQueuedTasks(poolId)
        cancelRunningTasks(poolId)
        return list
    }

    override fun execute(command: Runnable) {
        // The type is checked before queueing, so a wrong Runnable fails on the caller's thread.
        if (command !is BThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        super.execute(command)
    }

    /**
     * Queue meant for this pool. When offer returns false, ThreadPoolExecutor tries to add a
     * thread up to maximumPoolSize and rejects the task beyond that.
     */
    class BLinkedBlockingDeque : LinkedBlockingDeque<Runnable>() {
        override val size: Int
            get() = super.size

        override fun contains(o: Runnable?): Boolean {
            return super.contains(o)
        }

        override fun remove(o: Runnable?): Boolean {
            return super.remove(o)
        }

        // High-priority tasks are refused so the pool spawns a thread for them instead of queueing
        override fun offer(runnable: Runnable?): Boolean {
            if (runnable !is BThreadTask) {
                throw IllegalArgumentException("Runnable must is BThreadTask")
            }
            return if (runnable.isHighPriority) false else super.offer(runnable)
        }

        /**
         * The timed offer applies the same type check and high-priority refusal as the untimed
         * one.
         */
        override fun offer(runnable: Runnable?, timeout: Long, unit: TimeUnit?): Boolean {
            if (runnable !is BThreadTask) {
                throw IllegalArgumentException("Runnable must is BThreadTask")
            }
            return if (runnable.isHighPriority) false else super.offer(runnable, timeout, unit)
        }
    }
}
