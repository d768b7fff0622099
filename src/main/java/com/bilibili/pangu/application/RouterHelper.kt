/*
 * Sets up the BLRouter library for the app, then boots each registered Bootstrap service in the
 * current process. init calls BLRouter.setUp with a default global launcher, an empty-runtime
 * handler, a high-priority thread pool named "blrouter" and a logger that sends messages to BLog
 * under the "BLRouter" tag. Only after setUp does it look up the Bootstrap services, so setUp has
 * to come first.
 */
package com.bilibili.pangu.application

import android.app.Application
import com.bilibili.base.Bootstrap
import com.bilibili.droid.ProcessUtils
import com.bilibili.droid.thread.BThreadPoolExecutor
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.EmptyRuntimeHandler
import com.bilibili.lib.blrouter.SimpleLogger
import com.bilibili.lib.blrouter.internal.routes.DefaultGlobalLauncher
import tv.danmaku.android.log.BLog

internal object RouterHelper {
    private const val TAG = "BLRouter"
    fun init(app: Application) {
        BLRouter.setUp(app) {
            globalLauncher(DefaultGlobalLauncher())
                    .emptyRuntimeHandler(EmptyRuntimeHandler.DEFAULT_2)
                    .executor(BThreadPoolExecutor("blrouter").highPriority(true))
                    .logger(object : SimpleLogger {
                        override fun d(msg: () -> Any) {
                            BLog.d(TAG, msg)
                        }

                        // tr may be null; it goes to BLog unchanged, together with the message
                        // lambda.
                        override fun e(tr: Throwable?, msg: () -> Any) {
                            BLog.e(TAG, tr, msg)
                        }
                    })

        }
        // The libraries' start steps registered with the modules run once the router knows them.
        BLRouter.getServices(Bootstrap::class.java).getAll().values.forEach { it?.bootInProcess(app, ProcessUtils.processName()) }
    }
}
