/*
 * Keeps one Weibo SDK API handle. init builds AuthInfo from the key, redirect URL and scope,
 * creates the API from the application context and registers it. getApi throws until init has
 * finished, and a second init throws.
 */
package com.bilibili.pangu.base.third.weibo

import android.content.Context
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory

object WeiboSDKManager {
    private const val APP_KEY = "YOUR_WEIBO_APP_KEY"
    private const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
    private const val SCOPE = ""

    private var inited = false
    private lateinit var api : IWBAPI

    /**
     * 注意需要在[init]之后调用该函数
     * */
    fun getApi() : IWBAPI{
        if(!inited)
            throw Exception("WeiboSDKManager has not been init!")
        return api
    }


    fun init(context: Context) {
        if(inited)
            throw Exception("Cannot repeat the initialization!")

        val appContext = context.applicationContext

        val authInfo = AuthInfo(appContext, APP_KEY, REDIRECT_URL, SCOPE)
        api = WBAPIFactory.createWBAPI(appContext)
        api.registerApp(appContext, authInfo)
        // This is set last, so if registerApp throws, the manager still counts as not initialised.
        inited = true
    }

}
