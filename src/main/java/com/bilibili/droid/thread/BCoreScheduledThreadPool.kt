/*
 * Scheduled pool, monitored by ScheduledMonitorThreadPool, whose core threads time out after 10 ms
 * idle and which can cancel tasks by pool id. stopExecutor removes queued ScheduledMonitorTasks
 * with a matching poolId; stopExecutorNow also cancels running ones with interruption and returns
 * the removed queued tasks. The checkThread and handleTimeOutThread hooks report queue backlog and
 * thread time-outs through BThreadPool.mPoolReporter. The time-out handling differs for the pools
 * named "BPool" and "BPool(discard)": the first may trigger BThreadPool.tryDiscardCorePool, the
 * second shuts itself down when idle.
 */
package com.bilibili.droid.thread

import tv.danmaku.android.log.BLog
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class BCoreScheduledThreadPool(name: String, size: Int) :
        ScheduledMonitorThreadPool(name, size) {
    companion object {
        private const val TAG = "BCoreScheduledPool"
        private const val DEFAULT_KEEPALIVE_MILLIS = 10L
    }

    init {
        // Together with core-thread time-out, an idle pool drops all its threads after 10 ms.
        setKeepAliveTime(DEFAULT_KEEPALIVE_MILLIS, TimeUnit.MILLISECONDS)

        allowCoreThreadTimeOut(true)

        ScheduledMonitorThreadPool.markNewInstance(this)
    }

    /**
     * Synchronized on the pool instance, so drains for different pool ids run one after another.
     */
    @Synchronized
    private fun drainQueuedTasks(poolId: Int): MutableList<Runnable> {
        val iterator: MutableIterator<Runnable> = queue.iterator()
        val runnables = LinkedList<Runnable>()
        while (iterator.hasNext()) {
            val runnable = iterator.next()
            // Only ScheduledMonitorTask entries carry a poolId; any other queued Runnable is left
            // in place.
            if (runnable is ScheduledMonitorTask<*> && runnable.poolId == poolId) {
                runnables.add(runnable)
                // cancel(false) marks the future cancelled without interrupting. Removing it from
                // the queue then keeps it from ever running.
                runnable.cancel(false)
                iterator.remove()
            }
        }
        return runnables
    }

    /**
     * cancel(true) interrupts a task that is running, and each matched entry is dropped from
     * runningTasks.
     */
    private fun cancelRunningTasks(poolId: Int) {
        val iterator = runningTasks.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (task.poolId == poolId) {
                task.cancel(true)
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
            // Counts running tasks per poolName. For example, running tasks from pools A, A and B
            // give {A=2, B=1}, which become first_pool A/2 and second_pool B/1.
            runningTasks.forEach {
                val count = poolMap[it.poolName]
                if (count == null) {
                    poolMap[it.poolName] = 1
                } else {
                    poolMap[it.poolName] = count + 1
                }
            }
            val list = ArrayList(poolMap.entries)
            // Sorting only matters with two or more entries; after it, index 0 holds the busiest
            // pool.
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
        // Matched by exact pool name; any other name does nothing here.
        if (name == "BPool") {
            BLog.v(BCoreThreadPool.TAG, "core pool handle timeOutThread:$timeOutThreadCount task timeout and corePoolSize is ${this.corePoolSize}")
            // The threshold is 40% of the core size. With corePoolSize 10, discarding starts when
            // more than 4 threads have timed out.
            if (timeOutThreadCount > this.corePoolSize * 0.4) {
                BThreadPool.tryDiscardCorePool()
                //report discard event
                val params = HashMap<String, String>()
                params["report_when"] = "discard"
                params["pool_size"] = poolSize.toString()
                params["active_count"] = activeCount.toString()
                params["queue_size"] = queue.size.toString()
                // Uses the per-pool counts passed in by the caller rather than recounting
                // runningTasks.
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
                BLog.w(TAG, "report discard core pool:$params")
                BThreadPool.mPoolReporter?.reportCoreThreadState(params)
            }
        } else if (name == "BPool(discard)") {
            BLog.v(BCoreScheduledThreadPool.TAG, "discard pool handle timeOutThread:$timeOutThreadCount task timeout and normalTaskCount is ${normalTaskCount}")
            // The discard pool is shut down only once it has no normal tasks left, and
            // BThreadPool's reference to it is cleared.
            if (normalTaskCount == 0) {
                BLog.i(BCoreScheduledThreadPool.TAG, "shutdown discard pool")
                this.shutdownNow()
                BThreadPool.mDiscardThreadPool = null
            }
        }
    }

    fun stopExecutor(poolId: Int) {
        // The drained tasks are cancelled and thrown away; running tasks keep going.
        drainQueuedTasks(poolId)
    }

    fun stopExecutorNow(poolId: Int): MutableList<Runnable> {
        val list = drainQueuedTasks(poolId)
        cancelRunningTasks(poolId)
        return list
    }
}
