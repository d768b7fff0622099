/*
 * Sets up the main process: image loading is prepared at attach, and once the privacy policy
 * callback runs, the network, API, web, image, laser, router, player and tracking helpers are
 * initialised in order, with account setup put off to the first idle moment.
 */
package com.bilibili.pangu.application

import android.app.Application
import android.os.Looper
import com.bilibili.base.connectivity.ConnectivityMonitor
import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.pangu.policy.doAfterAgreePolicy
import com.bilibili.pangu.support.AppDurationReportHelper
import tv.danmaku.android.log.BLog

class MainAppProc : BaseAppProc() {

    override fun onApplicationAttach(application: Application) {
        super.onApplicationAttach(application)
        ImageLoaderHelper.prepare(application)
    }

    override fun onApplicationCreate(application: Application) {
        super.onApplicationCreate(application)
        // Every init below waits for doAfterAgreePolicy's callback, so none of these helpers is
        // ready until it runs.
        doAfterAgreePolicy {
            ConnectivityMonitor.getInstance().run { startup(application) }
            BiliApiConfigHelper.init(application)
            BilowHelper.INSTANCE.init(application)
            WebHelper.init()
            ImageLoaderHelper.init(application, false)
            LaserHelper.init(application)
            RouterHelper.init(application)
            PlayerHelper.initPlayer()
            PageViewTrackerHelper.INSTANCE.init(application)
            AppDurationReportHelper.INSTANCE.init()
            scheduleIdleInit()
            BLog.i("PrivacyPolicy", "MainAppProc initialized when user agreed to the privacy policy.")
        }
    }


    private fun scheduleIdleInit() {
        // Returning false removes the idle handler after one run, so AccountHelper.init is posted
        // once, to handler 2 of HandlerThreads.
        Looper.myQueue().addIdleHandler {
            HandlerThreads.getHandler(2).post {
                AccountHelper.init()
            }
            false
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
