/*
 * Supplies the executor that stands in for the bolts-tasks background pool. Which kind is built
 * depends on a boolean read from the thread-pool preference repo when this object is first used.
 * If that flag is on, the executor is a BThreadPoolExecutor of the DEFAULT type. If it is off, the
 * executor is a cached pool on non-Android runtimes, or a bounded core-count pool on Android.
 * delegateBoltsTaskBackground builds the executor on its first call and hands back the stored one
 * after that.
 */
package com.bilibili.droid.thread.hook

import android.os.Build
import android.os.Process
import com.bilibili.droid.thread.BThreadPoolExecutor
import com.bilibili.droid.thread.BThreadPoolType
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation
import tv.danmaku.android.log.BLog
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * bolts 线程池hook
 */
internal object BoltsTaskHookHelper {

    private const val TAG = "BoltsTaskHookHelper"

    const val KEY_BL_HOOK_BOLTS_TASKS_BACKGROUND = "key_bl_hook_bolts_tasks_background"
    const val REPO_BL_THREAD_POOL = "repo_bl_thread_pool"               // 配置 repo

    const val FF_DISABLE_HOOK_BOLTS_TASKS = "ff_disable_hook_bolts_tasks"

    /**
     * 是否用自定义线程池代理 bolts-tasks 的 background 线程池，读取自本地配置
     */
    private val enableHook: Boolean

    /**
     * The flag is read once, when the object initializes, so later changes to the stored value are
     * not seen by this object.
     */
    init {
        val sharedPreferences = Foundation.instance().app.getBLSharedPreferences(
            REPO_BL_THREAD_POOL,
            true
        )
        // A missing key yields false, so the hook stays off and one of the fallback pools is used.
        enableHook = sharedPreferences.getBoolean(KEY_BL_HOOK_BOLTS_TASKS_BACKGROUND, false)
    }

    /**
     * Volatile makes an executor written here by one thread visible to other threads that read the
     * field.
     */
    @Volatile
    private var delegateBackground: ExecutorService? = null

    /**
     * On the first call the field is null, so createDelegateExecutor runs; later calls return the
     * stored instance.
     */
    fun delegateBoltsTaskBackground(): ExecutorService {
        if (delegateBackground == null) {
            delegateBackground = createDelegateExecutor()
        }
        return delegateBackground!!
    }

    private fun createDelegateExecutor(): ExecutorService {
        // The log line carries the process id, so in a multi-process app each process reports its
        // own hook.
        if (enableHook) {
            return BThreadPoolExecutor("BoltsTask-background-delegate", BThreadPoolType.DEFAULT).apply {
                BLog.i(
                    TAG,
                    "bolts-tasks background hook success, delegateExecutor = $this, processId = ${Process.myPid()}"
                )
            }
        } else {
            // Only a runtime name containing "android" selects the core pool; every other runtime
            // gets an unbounded cached pool.
            return if (!isAndroidRuntime()) {
                Executors.newCachedThreadPool()
            } else createCoreThreadPool()
        }
    }

    private fun isAndroidRuntime(): Boolean {
        // A missing property counts as a non-Android runtime.
        val runtime = System.getProperty("java.runtime.name") ?: return false
        // Lowercasing with Locale.US keeps the match independent of the device locale.
        val lowerCaseRuntime = runtime.lowercase(Locale.US)
        return lowerCaseRuntime.contains("android")
    }

    private fun createCoreThreadPool(): ExecutorService {
        val numOfCores = Runtime.getRuntime().availableProcessors()
        val KEEP_ALIVE_TIME = 1.toLong() // seconds
        val KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS
        val taskQueue = LinkedBlockingQueue<Runnable>()
        // With 4 cores this gives a core size of 5 and a max of 9. The LinkedBlockingQueue has no
        // capacity bound, so once the core threads are busy, tasks wait in the queue instead of
        // adding threads.
        val threadPoolExecutor = ThreadPoolExecutor(
            numOfCores + 1,  // Initial pool size
            numOfCores * 2 + 1,  // Max pool size
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            taskQueue
        )
        // Core threads may also exit after 1 second idle, so the pool can shrink to zero threads;
        // this API exists from Gingerbread on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            threadPoolExecutor.allowCoreThreadTimeOut(true)
        }
        return threadPoolExecutor
    }
}
