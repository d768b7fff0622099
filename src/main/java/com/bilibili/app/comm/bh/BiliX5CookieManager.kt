/*
 * Gives BiliWebView one process-wide cookie API by forwarding each call to a single CookieManager
 * held in the companion object. Methods that take a callback wrap the caller's ValueCallback in
 * ValueCallbackImpl, so the manager gets its own callback type and the Boolean is passed back
 * unchanged. The third-party cookie methods branch on the concrete view inside the BiliWebView. A
 * Tencent WebView goes to the shared manager, and a platform android.webkit.WebView goes to the
 * platform CookieManager. Any other view is ignored by the setter and reads as false.
 */
package com.bilibili.app.comm.bh

import android.annotation.TargetApi
import android.os.Build

import com.bilibili.app.comm.bh.interfaces.ValueCallback
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView

/**
 * BiliWebView 封装 X5CookieManager-包装类。
 */
class BiliX5CookieManager private constructor() {

    /**
     * Both fields are set once, when the companion is first used, so every caller of getInstance
     * shares the same wrapper and the same manager object.
     */
    companion object {
        private val instance = BiliX5CookieManager()
        private val manager = CookieManager.g()

        @JvmStatic
        fun getInstance(): BiliX5CookieManager = instance
    }

    fun acceptCookie(): Boolean = manager.c()

    fun flush() = manager.e()

    fun getCookie(key: String?): String? = manager.f(key)

    fun hasCookies(): Boolean = manager.i()

    fun removeAllCookie() = manager.j()

    /**
     * The caller's callback gets whatever Boolean the manager hands to the wrapper; nothing is
     * changed on the way.
     */
    fun removeAllCookies(cb: ValueCallback<Boolean>) {
        val callback = ValueCallbackImpl(cb)
        manager.k(callback)
    }

    fun removeExpiredCookie() = manager.l()

    fun removeSessionCookie() = manager.m()

    fun removeSessionCookies(cb: ValueCallback<Boolean>) {
        val valueCallbackImpl = ValueCallbackImpl(cb)
        manager.n(valueCallbackImpl)
    }

    @Synchronized
    fun setAcceptCookie(accept: Boolean) = manager.o(accept)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Synchronized
    fun setAcceptThirdPartyCookies(view: BiliWebView, accept: Boolean) {
        // view.webView picks the backend; despite the local name it holds a web view, not a cookie
        // manager.
        val cookieManager = view.webView
        if (cookieManager is WebView) {
            manager.p(cookieManager, accept)
        } else if (cookieManager is android.webkit.WebView) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(cookieManager, accept)
        }
    }

    @Synchronized
    fun setCookie(url: String?, value: String?) {
        // Delegates to the three-argument overload with sync = false; the JVM monitor is
        // reentrant, so this nested synchronized call does not deadlock.
        setCookie(url, value, false)
    }

    @Synchronized
    fun setCookie(url: String?, value: String?, cb: ValueCallback<Boolean>) {
        val valueCallbackImpl = ValueCallbackImpl(cb)
        manager.r(url, value, valueCallbackImpl)
    }

    fun setCookies(cookies: MutableMap<String, Array<String>>?) {
        manager.t(cookies)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Synchronized
    fun acceptThirdPartyCookies(view: BiliWebView): Boolean {
        val cookieManager = view.webView
        if (cookieManager is WebView) {
            return manager.d(cookieManager)
        }

        // A view of neither type reports false instead of throwing.
        return if (cookieManager is android.webkit.WebView) {
            android.webkit.CookieManager.getInstance().acceptThirdPartyCookies(cookieManager)
        } else false
    }

    @Synchronized
    fun setCookie(url: String?, value: String?, sync: Boolean) {
        manager.s(url, value, sync)
    }

    /**
     * Adapts the caller's callback to the Tencent callback interface; if valueCallback is null,
     * the result is dropped without error.
     */
    inner class ValueCallbackImpl(var valueCallback: ValueCallback<Boolean>?) :
        com.tencent.smtt.sdk.ValueCallback<Boolean> {

        override fun onReceiveValue(value: Boolean) {
            if (valueCallback != null) {
                valueCallback!!.onReceiveValue(value)
            }
        }
    }
}
