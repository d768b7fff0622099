/*
 * Adapts Android's CookieManager to IBiliCookieManager, mostly by forwarding each call straight
 * through. The third-party-cookie methods take the BiliWebView's inner view, cast it to an android
 * WebView, and log and swallow any Throwable; in that case the getter returns false and the setter
 * does nothing. setSSOCookie loads a URL in a hidden native WebView when config enables SSO. That
 * WebView is created lazily on the application Context on the first enabled call and reused after
 * that. All state lives in this singleton object.
 */
package com.bilibili.app.comm.bh

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bilibili.app.comm.bhwebview.api.IBiliCookieManager
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback
import com.bilibili.droid.thread.HandlerThreads

import java.lang.ref.WeakReference

object NativeCookieManager: IBiliCookieManager {
    /**
     * Fetched once, when the object is first used, and shared by all calls.
     */
    private val manager = CookieManager.getInstance()
    private val TAG =  "NativeCookieManager"
    /**
     * Handle to the hidden SSO WebView. The view is built on the application Context and also held
     * strongly in [ssoWebView], so it stays alive while its page and redirects load.
     */
    private var webView: WeakReference<WebView> ?= null
    /**
     * Only ever assigned in setSSOCookie and never cleared, so the weak reference keeps resolving
     * and only the first enabled call creates a view.
     */
    private var ssoWebView: WebView? = null

    override fun acceptCookie(): Boolean {
        return manager.acceptCookie()
    }

    override fun acceptThirdPartyCookies(view: BiliWebView): Boolean {
        // A BiliWebView with no inner view gives false.
        return if (view.getInnerView() != null) {
            try {
                // If the inner view is not an android WebView, the cast throws, the error is
                // logged, and the result is false.
                manager.acceptThirdPartyCookies(view.getInnerView() as WebView)
            } catch (e: Throwable) {
                BiliWebView.log().e(TAG, e.message ?: "acceptThirdPartyCookies error", e)
                false
            }
        } else {
            false
        }
    }

    override fun flush() {
        manager.flush()
    }

    override fun getCookie(url: String?): String? {
        return manager.getCookie(url)
    }

    override fun hasCookies(): Boolean {
        return manager.hasCookies()
    }

    override fun removeAllCookie() {
        return manager.removeAllCookie()
    }

    override fun removeAllCookies(callback: ValueCallback<Boolean>?) {
        return manager.removeAllCookies(callback)
    }

    override fun removeExpiredCookie() {
        return manager.removeExpiredCookie()
    }

    override fun removeSessionCookie() {
        return manager.removeSessionCookie()
    }

    override fun removeSessionCookies(callback: ValueCallback<Boolean>?) {
        return manager.removeSessionCookies(callback)
    }

    override fun setAcceptCookie(accept: Boolean) {
        return manager.setAcceptCookie(accept)
    }

    override fun setAcceptThirdPartyCookies(webView : BiliWebView , accept: Boolean) {
        // No inner view means the setting is skipped silently; a failed cast is logged the same
        // way as in acceptThirdPartyCookies.
        webView.getInnerView()?.let {
            try {
                manager.setAcceptThirdPartyCookies(webView.getInnerView() as WebView, accept)
            } catch (e: Throwable) {
                BiliWebView.log().e(TAG, e.message ?: "setAcceptThirdPartyCookies error", e)
            }
        }
    }

    override fun setCookie(url: String?, value: String?) {
        return manager.setCookie(url, value)
    }

    override fun setCookie(url: String?, value: String?, flag: Boolean) {
    }

    override fun setCookie(url: String?, value: String?, callback: ValueCallback<Boolean>?) {
        return manager.setCookie(url, value, callback)
    }

    override fun setCookies(cookies: Map<String, Array<String>>?) {
    }

    override fun setSSOCookie(context: Context, url: String?) {

        // All of the SSO work happens inside the block given to HandlerThreads.runOn(0). Any
        // Throwable inside it is logged and never reaches the caller.
        HandlerThreads.runOn(0) {
            try {
                // Checked on every call, so while SSO is disabled no WebView is created or loaded.
                if (BiliWebView.config.enableSSO()) {
                    if (webView == null || webView!!.get() == null) {
                        // Built on the application Context so the long-lived view does not hold
                        // the caller's Activity.
                        val created = WebView(context.applicationContext)
                        ssoWebView = created
                        webView = WeakReference(created)
                        // Both overloads return false, so the hidden view follows every redirect
                        // itself and does not pass it to other apps.
                        webView!!.get()?.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                return false
                            }

                            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                                return false
                            }
                        }
                    }
                    // Each call loads the given url in the same view, replacing any load still in
                    // progress.
                    webView?.get()?.let { webView ->
                        webView.loadUrl(url)
                        BiliWebView.log().d(TAG, "Native webkit load sso url\uff1a$url")
                    }
                }
            } catch (e: Throwable) {
                BiliWebView.log().e(TAG, e.message ?: "", e)
            }
        }
    }
}
