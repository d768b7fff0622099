/*
 * Sets up ConfigManager with app identity and supplier lambdas, and keeps it informed of the
 * logged-in member id across sign-in and sign-out. It also adds ConfigManager's interceptor to the
 * shared OkHttp client. Foundation must be initialised before init runs, because init reads its
 * app and apps values.
 */
package com.bilibili.pangu.application

import android.app.Application
import com.bilibili.base.connectivity.ConnectivityMonitor
import com.bilibili.commons.compress.DSPatch
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic

object ConfigManagerHelper {
    fun init(application: Application) {
        val foundation = Foundation.instance()
        // The lambdas are evaluated only when ConfigManager calls them, so buvid, network and
        // client are read at that moment rather than here. The last lambda builds newFile from
        // oldFile plus patchFile using DSPatch.
        ConfigManager.init(
            foundation.app,
            foundation.apps.versionCode,
            foundation.apps.fawkesAppKey,
            foundation.apps.channel,
            foundation.apps.processName,
            { FawkesEnv() },
            { BuvidHelper.getBuvid() },
            { "${ConnectivityMonitor.getInstance().network}" },
            { OkHttpClientWrapper.get() },
            "",
            { oldFile, patchFile, newFile -> DSPatch.patch(oldFile, patchFile, newFile) })

        PanguAccount.subscribe(object : AccountObserver {
            override fun onChange(topic: Topic, extra: String?) {
                when (topic) {
                    Topic.SIGN_OUT -> {
                        // On sign-out ConfigManager gets null instead of a mid.
                        ConfigManager.instance().onLoggingStateChanged(null)
                    }
                    Topic.SIGN_IN -> {
                        ConfigManager.instance().onLoggingStateChanged(PanguAccount.getMid())
                    }
                    else -> {

                    }
                }
            }
        }, Topic.SIGN_IN, Topic.SIGN_OUT)

        // The interceptor is added after ConfigManager.init because it comes from
        // ConfigManager.instance().
        OkHttpClientWrapper.instance().addInterceptor(ConfigManager.instance().interceptor)
    }
}
