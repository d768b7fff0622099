/*
 * Upgrades cleartext requests to the app's own hosts to https before sending them.
 */
package com.bilibili.pangu.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends cleartext requests to the app's own hosts (the `*.example` domains) as https. Other hosts,
 * such as a server on this machine, are left as they are.
 */
object HttpsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        if (url.isHttps || !url.host().endsWith(".example")) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url.newBuilder().scheme("https").build()).build())
    }
}
