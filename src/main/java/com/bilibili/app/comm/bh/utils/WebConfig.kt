/*
 * Process-wide entry point that holds the host's lookups and delegate and forwards web-core
 * choices to WebCoreController. Until init runs, ab and config return the caller's default, and
 * configDelegate uses every interface default.
 */
package com.bilibili.app.comm.bh.utils

import android.app.Application
import android.content.Context
import androidx.annotation.IntRange

object WebConfig {

    var ab: (String, Boolean) -> Boolean = { _: String, defValue: Boolean -> defValue }
        private set
    var config: (String, String) -> String = { _: String, defValue: String -> defValue }
        private set
    var configDelegate: ConfigDelegate = object : ConfigDelegate {}


    /**
     * Captures the lambdas that ab() and config() return at this moment. The core is initialised
     * last, after the delegate is in place.
     */
    fun init(app: Application, config: ConfigDelegate) {
        this.ab = config.ab()
        this.config = config.config()
        this.configDelegate = config
        WebCoreController.initCore(app)
    }

    fun shouldEnableX5(bizEnable: Boolean = false): Boolean = WebCoreController.shouldEnableX5(bizEnable)

    fun debugSwitch(context: Context): String = WebCoreController.debugSwitch(context)

    fun forceSwitchToWebCore(
        context: Context,
        @IntRange(from = 0, to = 2)
        mode: Int
    ) {
        WebCoreController.forceSwitchToWebCore(context, mode)
    }

    fun getCurrentCoreMode(context: Context): Int = WebCoreController.getCurrentCoreMode(context)

    fun handleCoreFallback(fbType: Long, fbId: Long, env: String, coresDownloadVer: String) {
        WebCoreController.handleFallback(fbType, fbId, env, coresDownloadVer)
    }

    fun needLoadX5SingleProc(): Boolean = WebCoreController.needLoadX5SingleProc()



}
