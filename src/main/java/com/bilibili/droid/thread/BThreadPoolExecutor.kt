/*
 * Gives each named caller an ExecutorService and ScheduledExecutorService that owns no threads and
 * forwards work to BThreadPool's shared pools. Each submission is wrapped in BThreadTask or
 * BThreadCallable. The wrapper carries this instance's poolId, its name and a per-instance
 * sequence number, which lets shutdown and shutdownNow target only this instance's tasks in the
 * shared pools. execute chooses a pool in this order: high priority, then risky, then DEFAULT
 * type, then the core pool. Scheduled calls use only the risk or core pool. State only moves
 * forward from NORMAL to SHUTDOWN to TERMINATED, and once it leaves NORMAL every submission is
 * dropped with a warning.
 */
package com.bilibili.droid.thread

import android.content.pm.ApplicationInfo
import android.util.Log
import com.bilibili.lib.foundation.Foundation
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import tv.danmaku.android.log.BLog

class BThreadPoolExecutor @JvmOverloads constructor(private val poolName: String, private val type: BThreadPoolType = BThreadPoolType.ORIGIN) : AbstractExecutorService()
    , ScheduledExecutorService {
    /**
     * Unique per instance through the shared counter; this id is what stopExecutor and
     * stopExecutorNow receive to pick out this instance's tasks.
     */
    private val poolId: Int = poolNum.incrementAndGet()

    /**
     * Numbers tasks from 1 within this instance; it advances only for submissions accepted while
     * in NORMAL state.
     */
    private val taskSequence: AtomicInteger = AtomicInteger(0)

    /**
     * Set by highPriority() and read only by execute; the scheduled methods always pass false.
     */
    private var isHighPriority: Boolean = false

    /**
     * Only moves forward, from 0 to 1 to 2, which is why isShutdown and isTerminated can compare
     * with >=.
     */
    private var state = STATE_NORMAL

    /**
     * Fixed in the constructor from BThreadPool.riskThreadName; a later init that changes the list
     * does not update existing instances.
     */
    private var risky: Boolean = false

    companion object {
        private const val TAG = "BThreadPoolExecutor"
        private val poolNum: AtomicInteger = AtomicInteger(0)

        private const val STATE_NORMAL = 0
        private const val STATE_SHUTDOWN = 1
        private const val STATE_TERMINATED = 2

        /**
         * Evaluated once per process; any Throwable while reading the application info counts as
         * not debuggable.
         */
        private val isDebugMode: Boolean by lazy {
            try {
                (Foundation.instance().app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (ignore: Throwable) {
                false
            }
        }
    }

    init {
        // A comma can never match because riskThreadName is built by splitting on commas, so
        // debuggable builds reject such names at construction.
        if (isDebugMode && poolName.contains(",")) {
            throw IllegalArgumentException("BThreadPoolExecutor name $poolName illegal, dont contain character( , )")
        }
        // Exact element match: with the list ["net", "img"], a pool named "net" is risky but
        // "network" is not.
        if (BThreadPool.riskThreadName?.contains(poolName) == true) {
            risky = true
            BLog.w(TAG, "BThreadPoolExecutor:$poolName is risky!!!")
        }
    }

    /**
     * No waiting is done: debuggable builds throw, and other builds return false at once, meaning
     * termination was not reached.
     */
    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        if (isDebugMode) {
            throw UnsupportedOperationException("BThreadPoolExecutor not support awaitTermination")
        }
        return false
    }

    override fun execute(command: Runnable) {
        if (state != STATE_NORMAL) {
            BLog.w(TAG, "execute skipped, state=$state")
            return
        }
        val task = BThreadTask(poolId, poolName, taskSequence.incrementAndGet(), command, isHighPriority)
        // High priority is checked first, so a risky instance marked high priority still runs on
        // the high-priority pool.
        if (isHighPriority) {
            BThreadPool.highPriorityThreadPool.apply {
                // PoolConfig records the target pool's size and queue length at the moment just
                // before the task is queued.
                task.setPoolConfig(PoolConfig(poolSize, queue.size))
                execute(task)
            }
        } else if (risky) {
            BThreadPool.riskThreadPool.apply {
                task.setPoolConfig(PoolConfig(poolSize, queue.size))
                execute(task)
            }
        } else if (type == BThreadPoolType.DEFAULT) {
            BThreadPool.defaultThreadPool.apply {
                task.setPoolConfig(PoolConfig(poolSize, queue.size))
                execute(task)
            }
        } else {
            BThreadPool.coreThreadPool.apply {
                task.setPoolConfig(PoolConfig(poolSize, queue.size))
                execute(task)
            }
        }
    }

    /**
     * Returns this for chaining; it affects only later execute calls, not scheduled ones.
     */
    fun highPriority(highPriority: Boolean): BThreadPoolExecutor {
        isHighPriority = highPriority
        return this
    }

    override fun isShutdown(): Boolean = state >= STATE_SHUTDOWN

    override fun isTerminated(): Boolean = state >= STATE_TERMINATED

    /**
     * After shutdown this returns null instead of throwing, so callers must handle a null future;
     * high priority and DEFAULT type are ignored for scheduled work.
     */
    override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*>? {
        if (state != STATE_NORMAL) {
            BLog.w(TAG, "execute skipped, state=$state")
            return null
        }
        val task = BThreadTask(poolId, poolName, taskSequence.incrementAndGet(), command, false)
        return if (risky) {
            BThreadPool.riskThreadPool.schedule(task, delay, unit)
        } else {
            BThreadPool.coreThreadPool.schedule(task, delay, unit)
        }
    }

    override fun <V : Any?> schedule(callable: Callable<V>?, delay: Long, unit: TimeUnit?): ScheduledFuture<V>? {
        if (state != STATE_NORMAL) {
            BLog.w(TAG, "execute skipped, state=$state")
            return null
        }
        val task = BThreadCallable(poolId, poolName, taskSequence.incrementAndGet(), callable)
        return if (risky) {
            BThreadPool.riskThreadPool.schedule(task, delay, unit)
        } else {
            BThreadPool.coreThreadPool.schedule(task, delay, unit)
        }
    }

    /**
     * The wrapper is built once, so every repeated run carries the same sequence number.
     */
    override fun scheduleAtFixedRate(command: Runnable?, initialDelay: Long, period: Long, unit: TimeUnit?): ScheduledFuture<*>? {
        if (state != STATE_NORMAL) {
            BLog.w(TAG, "execute skipped, state=$state")
            return null
        }
        val task = BThreadTask(poolId, poolName, taskSequence.incrementAndGet(), command, false)
        return if (risky) {
            BThreadPool.riskThreadPool.scheduleAtFixedRate(task, initialDelay, period, unit)
        } else {
            BThreadPool.coreThreadPool.scheduleAtFixedRate(task, initialDelay, period, unit)
        }
    }

    override fun scheduleWithFixedDelay(command: Runnable?, initialDelay: Long, delay: Long, unit: TimeUnit?): ScheduledFuture<*>? {
        if (state != STATE_NORMAL) {
            BLog.w(TAG, "execute skipped, state=$state")
            return null
        }
        val task = BThreadTask(poolId, poolName, taskSequence.incrementAndGet(), command, false)
        return if (risky) {
            BThreadPool.riskThreadPool.scheduleWithFixedDelay(task, initialDelay, delay, unit)
        } else {
            BThreadPool.coreThreadPool.scheduleWithFixedDelay(task, initialDelay, delay, unit)
        }
    }

    /**
     * The core and default pools are stopped gracefully, but tasks of this executor in a retired discard pool
     * are stopped immediately. Risky executors stop only on the risk pool.
     */
    override fun shutdown() {
        BLog.i(TAG, "$poolName-$poolId shutdown")
        // State changes before the pools are stopped, so new submissions are refused meanwhile;
        // the getters used here build the core or default pool if it did not exist yet, and
        // high-priority tasks are not stopped.
        state = STATE_SHUTDOWN
        if (risky) {
            BThreadPool.riskThreadPool.stopExecutor(poolId)
        } else {
            BThreadPool.coreThreadPool.stopExecutor(poolId)
            BThreadPool.defaultThreadPool.stopExecutor(poolId)
            BThreadPool.mDiscardThreadPool?.stopExecutorNow(poolId)
        }
        state = STATE_TERMINATED
    }

    override fun shutdownNow(): MutableList<Runnable> {
        Log.i(TAG, "$poolName-$poolId shutdownNow")
        state = STATE_SHUTDOWN
        val result: MutableList<Runnable>
        if (risky) {
            // The risky branch collects unrun tasks from the risk and high-priority pools only;
            // the default and discard pools are not checked.
            result = BThreadPool.riskThreadPool.stopExecutorNow(poolId)
            result.addAll(BThreadPool.highPriorityThreadPool.stopExecutorNow(poolId))
        } else {
            val coreResult: MutableList<Runnable> = BThreadPool.coreThreadPool.stopExecutorNow(poolId)
            val highResult: MutableList<Runnable> = BThreadPool.highPriorityThreadPool.stopExecutorNow(poolId)
            // The unrun tasks from the core, high-priority, default and discard pools are merged into one
            // list.
            coreResult.addAll(highResult)
            coreResult.addAll(BThreadPool.defaultThreadPool.stopExecutorNow(poolId))
            BThreadPool.mDiscardThreadPool?.stopExecutorNow(poolId)?.let {
                coreResult.addAll(it)
            }
            result = coreResult
        }
        // TERMINATED is set as soon as the stop calls return; nothing here waits for tasks that
        // are still running.
        state = STATE_TERMINATED
        return result
    }
}
