/*
 * Drives app startup through the IApp callbacks. Attach installs MultiDex and Foundation. Create
 * sets up environment, IPC lifecycle, activity tracking and night mode at once. It defers device
 * id, account, remote config, logging, analytics, crash reporting and the three social SDK
 * managers until the privacy policy is agreed. Subclasses that override any callback must call
 * super, as @CallSuper requires.
 */
package com.bilibili.pangu.application

import android.app.Application
import androidx.annotation.CallSuper
import androidx.multidex.MultiDex
import com.bilibili.base.IApp
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.util.PanguAccountObserver
import com.bilibili.pangu.base.third.qq.QQSDKManager
import com.bilibili.pangu.base.third.wechat.WechatSDKManager
import com.bilibili.pangu.base.third.weibo.WeiboSDKManager
import com.bilibili.pangu.base.utils.ActivityTaskRecorder
import com.bilibili.pangu.base.utils.NightMode
import com.bilibili.pangu.base.utils.PanguActivityLifeCycleCallback
import com.bilibili.pangu.base.utils.lifecycle.ipc.ActivityIPCLifecycleManager
import com.bilibili.pangu.policy.doAfterAgreePolicy
import tv.danmaku.android.log.BLog

open class BaseAppProc : IApp {
    @CallSuper
    override fun onApplicationAttach(application: Application) {
        // MultiDex is installed before anything else so classes in secondary dex files can load
        // for the rest of startup.
        MultiDex.install(application)
        FoundationHelper.INSTANCE.init(application)
    }

    @CallSuper
    override fun onApplicationCreate(application: Application) {
        PanguEnvHelper.INSTANCE.init()
        ActivityIPCLifecycleManager.init(application)
        ActivityTaskRecorder.INSTANCE.init(application)
        NightMode.INSTANCE.init()


        // This block runs only when doAfterAgreePolicy invokes it. BuvidHelper is set up first
        // because ConfigManagerHelper and CrashReporterHelper both call BuvidHelper.getBuvid().
        doAfterAgreePolicy {
            BuvidHelper.init()
            PanguAccount.subscribeAll(PanguAccountObserver.INSTANCE.observer())
            ConfigManagerHelper.init(application)
            BlogHelper.INSTANCE.init(application)
            NeuronHelper.INSTANCE.init(application)
            CrashReporterHelper.initCrashReporter(application)

            WechatSDKManager.init(application)
            QQSDKManager.init(application)
            WeiboSDKManager.init(application)

            DebugFloatWindowHelper.INSTANCE.init(application)

            BLog.i("PrivacyPolicy", "BaseAppProc initialized when user agreed to the privacy policy.")
        }
    }

    @CallSuper
    override fun onApplicationCreated(application: Application) {
        application.registerActivityLifecycleCallbacks(PanguActivityLifeCycleCallback())
    }

    @CallSuper
    override fun onTrimMemory(level: Int) {
    }
}
