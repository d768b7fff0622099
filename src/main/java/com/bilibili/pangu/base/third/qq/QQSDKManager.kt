/*
 * Holds one process-wide Tencent SDK instance. init must run exactly once before api is read,
 * because api throws until then and a second init also throws.
 */
package com.bilibili.pangu.base.third.qq

import android.content.Context

import com.tencent.tauth.Tencent

object QQSDKManager {
    private const val APP_ID = "YOUR_QQ_APP_ID"

    private var inited = false
    private lateinit var tencent: Tencent

    val api: Tencent
        get() = if (inited) {
            tencent
        } else {
            throw Exception("QQSDKManager has not been init!")
        }

    fun init(context: Context) {
        if (inited) {
            throw Exception("Cannot repeat the initialization!")
        }

        // The application context keeps the SDK from holding an activity.
        tencent = Tencent.createInstance(APP_ID, context.applicationContext, "${context.packageName}.fileProvider")
        inited = true
    }
}
