/*
 * Downloads a URL asynchronously with a shared OkHttp client and reports the outcome through
 * callbacks. download enqueues a plain GET and converts a successful body with the caller's
 * convertor on OkHttp's callback thread. It then hands the result or any error to onSuccess or
 * onFailure inside post blocks. downloadAsString is download with a convertor that reads the body
 * as text.
 */
package com.bilibili.pangu.base.download

import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.okretro.ServiceGenerator
import com.bilibili.pangu.base.utils.post
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

object DownloadService {

    /**
     * Built once, on the first download, from the app-wide client plus the millisecond timeouts
     * and both interceptor lists of ServiceGenerator's config.
     */
    private val client by lazy {
        OkHttpClientWrapper.get().newBuilder().run {
            connectTimeout(ServiceGenerator.sOkClientConfig.connectionTimeout(), TimeUnit.MILLISECONDS)
            readTimeout(ServiceGenerator.sOkClientConfig.readTimeout(), TimeUnit.MILLISECONDS)
            writeTimeout(ServiceGenerator.sOkClientConfig.writeTimeout(), TimeUnit.MILLISECONDS)
            interceptors().addAll(ServiceGenerator.sOkClientConfig.interceptors())
            networkInterceptors().addAll(ServiceGenerator.sOkClientConfig.networkInterceptors())
            build()
        }
    }

    fun <T> download(
        url: String,
        convertor: (ResponseBody) -> T,
        onSuccess: (T) -> Unit,
        onFailure: ((Throwable) -> Unit)? = null,
    ) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post({
                    onFailure?.invoke(e)
                })
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A non-2xx status becomes an IOException so the catch below reports it; for
                    // example, a 404 reaches onFailure as "HTTP 404".
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("HTTP " + response.code())
                    }
                    val body = response.body()
                    if (body == null) {
                        post({
                            onFailure?.invoke(NullPointerException())
                        })
                        return
                    }
                    // The convertor runs here, before post, so any exception it throws is caught
                    // below and sent to onFailure.
                    val t = convertor(body)
                    post({
                        // A throw from onSuccess is also routed to onFailure; when no onFailure is
                        // given, errors go nowhere.
                        try {
                            onSuccess(t)
                        } catch (e: Throwable) {
                            onFailure?.invoke(e)
                        }
                    })
                } catch (e: Throwable) {
                    post({
                        onFailure?.invoke(e)
                    })
                }
            }
        })
    }

    fun downloadAsString(
        url: String,
        onSuccess: (String) -> Unit,
        onFailure: ((Throwable) -> Unit)? = null
    ) {
        download(url, {
            // Reads the whole body into memory as one string.
            it.string()
        }, {
            onSuccess(it)
        }, onFailure)
    }
}
