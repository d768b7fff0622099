/*
 * Keeps one WeChat open-SDK API handle for the whole process. init creates the handle from the
 * application context, registers the app, and listens for a refresh broadcast that registers it
 * again. getApi returns the handle only after init has finished. Calling getApi first, or calling
 * init a second time, throws.
 */
package com.bilibili.pangu.base.third.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatSDKManager {
    private const val APP_ID = ""
    private var inited = false
    private lateinit var api : IWXAPI

    /**
     * 注意需要在[init]之后调用该函数
     * */
    fun getApi() : IWXAPI{
        if (!inited)
            throw Exception("WechatSDKManager has not been init!")
        return api
    }

    fun init(context: Context){
        if(inited)
            throw Exception("Cannot repeat the initialization!")
        // The application context is used so that neither the handle nor the receiver holds on to
        // the Activity that called init.
        val appContext = context.applicationContext
        api = WXAPIFactory.createWXAPI(appContext, APP_ID, true)
        api.registerApp(APP_ID)

        // Each refresh broadcast registers the app again on the same handle; the receiver stays
        // registered on the application context.
        appContext.registerReceiver(object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                api.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED)

        // This is set only after every step above succeeds, so if any of them throws, getApi keeps
        // throwing.
        inited = true
    }
}
