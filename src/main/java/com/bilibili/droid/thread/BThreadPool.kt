/*
 * Provides process-wide shared pools (core, default, high-priority, risk), a slot for a retired
 * core pool, and the tunables that init sets. Each getter is synchronized on the companion and
 * builds its pool on first access. Calling init before the core pool is first read means the pool
 * is built with the configured size; calling init later still resizes an existing core pool.
 * tryDiscardCorePool moves the current core pool into the discard slot, so the next coreThreadPool
 * access builds a fresh one. newSingleThreadExecutor does not use these pools; it creates
 * standalone single-thread pools and records them in a weak set.
 */
package com.bilibili.droid.thread

import android.text.TextUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import tv.danmaku.android.log.BLog

class BThreadPool {

    companion object {

        internal const val TAG = "BThreadPool"

        private const val DEFAULT_KEEP_ALIVE_TIME = 30L

        /**
         * Backing fields for the getters below, null until first access; among them only the core
         * and discard fields are changed after creation, by reset and tryDiscardCorePool.
         */
        private var mCoreThreadPool: BCoreScheduledThreadPool? = null
        private var mHighPriorityThreadPool: BCoreThreadPool? = null
        private var mDefaultThreadPool: BCoreThreadPool? = null
        private var mRiskThreadPool: BCoreScheduledThreadPool? = null
        /**
         * Holds the core pool retired by tryDiscardCorePool; BThreadPoolExecutor's shutdown
         * methods stop their tasks in it when it is present.
         */
        internal var mDiscardThreadPool: BCoreScheduledThreadPool? = null
        /**
         * Size used when the core pool is built; init also pushes a new value into an already
         * built core pool.
         */
        internal var corePoolSize = 8
        internal var warnTreadTime = 60
        internal var warnQueueCount = 8

        /**
         * Names split from init's comma-separated string with whitespace kept, so "a, b" gives
         * ["a", " b"] and a pool named "b" is not matched by BThreadPoolExecutor's exact element
         * check.
         */
        internal var riskThreadName: List<String>? = null

        @get:JvmName("getMPoolReporter")
        internal var mPoolReporter: PoolReporter? = null

        internal val coreThreadPool: BCoreScheduledThreadPool
            @Synchronized get() {
                if (mCoreThreadPool == null) {
                    mCoreThreadPool = BCoreScheduledThreadPool("BPool", corePoolSize)
                }
                return mCoreThreadPool!!
            }

        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

        // Clamped to the range [2, 4]
        private val DEFAULT_CORE_POOL_SIZE = 2.coerceAtLeast((CPU_COUNT - 1).coerceAtMost(4))

        /**
         * With 4 processors the core size is min(3, 4) = 3 and the maximum is 7; across the
         * clamped range the maximum goes from 5 to 9.
         */
        private val DEFAULT_MAXIMUM_POOL_SIZE = DEFAULT_CORE_POOL_SIZE * 2 + 1

        /**
         * Options for the default pool: the computed core and maximum sizes,
         * DEFAULT_KEEP_ALIVE_TIME, and a work queue bounded at 128 entries.
         */
        private fun defaultOptions(): BThreadPoolOptions {
            return BThreadPoolOptions.newBuilder(BThreadPoolType.DEFAULT)
                .setName("BPool(default)")
                .setCorePoolSize(DEFAULT_CORE_POOL_SIZE)
                .setMaximumPoolSize(DEFAULT_MAXIMUM_POOL_SIZE)
                .setKeepAliveTime(DEFAULT_KEEP_ALIVE_TIME)
                .setWorkQueue(LinkedBlockingQueue(128))
                .build()
        }

        internal val defaultThreadPool: BCoreThreadPool
            @Synchronized get() {
                if (mDefaultThreadPool == null) {
                    // allowCoreThreadTimeOut(true) lets even core threads end after the
                    // keep-alive, so an idle default pool can drop to no threads.
                    mDefaultThreadPool = BCoreThreadPool("BPool(default)", DEFAULT_CORE_POOL_SIZE, defaultOptions())
                    (mDefaultThreadPool!! as BCoreThreadPool).allowCoreThreadTimeOut(true)
                }
                return mDefaultThreadPool!!
            }

        internal val highPriorityThreadPool: BCoreThreadPool
            @Synchronized get() {
                if (mHighPriorityThreadPool == null) {
                    mHighPriorityThreadPool = BCoreThreadPool("BPool(highPriority)", 0)
                }
                return mHighPriorityThreadPool!!
            }

        internal val riskThreadPool: BCoreScheduledThreadPool
            @Synchronized get() {
                if (mRiskThreadPool == null) {
                    mRiskThreadPool = BCoreScheduledThreadPool("BPool(risk)", 4)
                }
                return mRiskThreadPool!!
            }

        /**
         * 初始化核心线程池
         *
         * @param corePoolSize      核心线程池最大thread数量
         * @param warnTreadTime     核心线程池单个线程告警时间
         * @param warnQueueCount    核心线程池队列元素上限
         * @param riskThreadNames   风险线程池，未规范设置thread pool条目名称
         */
        @JvmStatic
        fun init(corePoolSize: String,
                 warnTreadTime: String,
                 warnQueueCount: String,
                 riskThreadNames: String?,
                 reporter: PoolReporter?) {
            // The reporter is stored and the call logged before parsing, so a non-numeric string
            // makes Integer.parseInt throw NumberFormatException after earlier fields have already
            // been changed.
            mPoolReporter = reporter
            BLog.i(
                TAG,
                "init corePoolSize:" + corePoolSize
                        + " warnThreadTime:" + warnTreadTime
                        + " warnQueueCount:" + warnQueueCount
                        + " risky_thread_name:" + riskThreadNames
            )
            if (!TextUtils.isEmpty(corePoolSize)) {
                // Resizing the live core pool makes an init after first use still take effect.
                this.corePoolSize = Integer.parseInt(corePoolSize)
                if (mCoreThreadPool != null) {
                    (mCoreThreadPool!! as BCoreScheduledThreadPool).corePoolSize = Integer.parseInt(corePoolSize)
                }
            }
            if (!TextUtils.isEmpty(warnTreadTime)) {
                this.warnTreadTime = Integer.parseInt(warnTreadTime)
            }
            if (!TextUtils.isEmpty(warnQueueCount)) {
                this.warnQueueCount = Integer.parseInt(warnQueueCount)
            }
            // A null argument clears the risk list, but executors already constructed keep the
            // risky flag they computed in their constructor.
            riskThreadName = riskThreadNames?.split(",")
        }

        @JvmStatic
        fun init(corePoolSize: Int,
                 warnTreadTime: Int,
                 warnQueueCount: Int,
                 reporter: PoolReporter?) {
            // Unlike the string overload, every value is applied unconditionally and the risk list
            // is left as it is.
            mPoolReporter = reporter
            this.corePoolSize = corePoolSize
            if (mCoreThreadPool != null) {
                (mCoreThreadPool!! as BCoreScheduledThreadPool).corePoolSize = corePoolSize
            }
            this.warnTreadTime = warnTreadTime
            this.warnQueueCount = warnQueueCount
            BLog.i(
                TAG,
                "init corePoolSize:$corePoolSize" + " warnThreadTime:" + warnTreadTime + " warnQueueCount:" + warnQueueCount
            )
        }

        @JvmStatic
        fun newSingleThreadExecutor(name: String): ExecutorService {
            // One thread and a 60 ms keep-alive with core time-out allowed, so the thread ends
            // shortly after the unbounded queue drains.
            val executor = MonitorThreadPool(name, 1, 1, 60L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
            executor.allowCoreThreadTimeOut(true)
            // poolSet is locked while adding; holding only a weak reference means registration
            // does not keep the executor reachable.
            synchronized(MonitorThreadPool.poolSet) {
                MonitorThreadPool.poolSet.add(WeakReference<MonitorThreadPool>(executor))
            }
            return executor
        }

        /**
         * Goes through the getter, so if no core pool exists one is built just to be shut down;
         * the next access builds a new one.
         */
        internal fun reset() {
            coreThreadPool.shutdownNow()
            mCoreThreadPool = null
        }

        @Synchronized
        internal fun tryDiscardCorePool() {
            // Acts only when a core pool exists and the discard slot is empty, so later calls do
            // nothing while a discarded pool is held.
            if (mDiscardThreadPool == null && mCoreThreadPool != null) {
                BLog.w(TAG, "discard core pool!")
                mDiscardThreadPool = mCoreThreadPool
                mDiscardThreadPool!!.changeName("BPool(discard)")
                mCoreThreadPool = null
            }
        }
    }

    /**
     * Callback stored by init; each method receives a map of string details.
     */
    interface PoolReporter {
        fun reportTaskBlocked(extend: Map<String, String>)
        fun reportCoreThreadState(extend: Map<String, String>)
        fun reportTaskWaitTimeOut(extend: Map<String, String>)
        fun reportThreadTimeOut(extend: Map<String, String>)
    }
}
