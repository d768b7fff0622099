/*
 * Loads a single-sign-on URL in hidden WebViews so the page can set its cookies in each engine.
 * The system WebView is used when the account_na_sso_enable flag is on, and the X5 WebView when
 * WebCoreController enables X5. Each engine's view is created once with the application context
 * and reused on later calls, because a strong field pins it and keeps the weak reference filled.
 * All of this work runs inside the block passed to HandlerThreads.runOn.
 */
package com.bilibili.app.comm.bh.utils

import android.content.Context
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.bilibili.droid.thread.HandlerThreads
import java.lang.ref.WeakReference

internal class CookieUtil {

    companion object {

        private const val TAG = "CookieUtil"

        /**
         * The weak references are only checked for null. The strong sso fields below hold the same
         * instances, so get() does not return null once a view exists.
         */
        private var webViewNA: WeakReference<WebView>? = null
        private var webViewX5: WeakReference<com.tencent.smtt.sdk.WebView>? = null
        private var ssoWebViewNA: WebView? = null
        private var ssoWebViewX5: com.tencent.smtt.sdk.WebView? = null

        /**
         * SSO 请求需要WebView容器，复用 WebView。
         */
        @JvmStatic
        fun setSSOCookie(context: Context, url: String) {
            HandlerThreads.runOn(0) {
                try {
                    if (WebConfig.ab("account_na_sso_enable", true)) {
                        // True only on the first call or if the reference was cleared; otherwise
                        // the existing view is reused.
                        if (webViewNA == null || webViewNA?.get() == null) {
                            ssoWebViewNA = android.webkit.WebView(context.applicationContext)
                            webViewNA = WeakReference(ssoWebViewNA)
                            // Returning false from both overloads makes navigations and redirects
                            // load inside this same view.
                            webViewNA?.get()?.webViewClient = object : android.webkit.WebViewClient() {

                                override fun shouldOverrideUrlLoading(
                                    view: android.webkit.WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    return false
                                }

                                override fun shouldOverrideUrlLoading(
                                    view: android.webkit.WebView?,
                                    url: String?
                                ): Boolean {
                                    return false
                                }
                            }
                        }
                        webViewNA?.get()?.let {
                            it.loadUrl(url)
                            Log.d(TAG, "Native webkit load sso url：$url")
                        }
                    }
                    if (WebCoreController.shouldEnableX5()) {
                        if (webViewX5 == null || webViewX5?.get() == null) {
                            ssoWebViewX5 = com.tencent.smtt.sdk.WebView(context.applicationContext)
                            webViewX5 = WeakReference(ssoWebViewX5)
                            webViewX5?.get()?.webViewClient = object : com.tencent.smtt.sdk.WebViewClient() {
                                override fun shouldOverrideUrlLoading(
                                    view: com.tencent.smtt.sdk.WebView?,
                                    request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?
                                ): Boolean {
                                    return false
                                }
                                override fun shouldOverrideUrlLoading(
                                    view: com.tencent.smtt.sdk.WebView?,
                                    url: String?
                                ): Boolean {
                                    return false
                                }
                            }
                        }
                        webViewX5?.get()?.let {
                            // Removes every "QQ" substring from the value read through J and
                            // writes the result back through E0 before loading.
                            it.settings.E0(it.settings.J().replace("QQ", "", false))
                            it.loadUrl(url)
                            Log.d(TAG, "X5 webkit load sso url：$url")
                        }
                    }
                } catch (e: Throwable) {
                    e.message?.run {
                        Log.e(TAG, this)
                    }
                }
            }
        }
    }

}
