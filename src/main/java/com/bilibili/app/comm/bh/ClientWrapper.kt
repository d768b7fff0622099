/*
 * Sits between a host BiliWebView and its IBiliWebViewClient, adding tel: link handling,
 * offline-resource interception, error monitoring and one-time JS injection around the delegate's
 * callbacks. onPageStarted records the start URL as the monitor's originUrl and arms the
 * needsJsInjection and pageRedirected flags. shouldOverrideUrlLoading copies pageRedirected to
 * host.isPageRedirected and sets the monitor's redirectFlag. onPageFinished then reports plain
 * http pages only when no redirect was flagged, injects JS once, clears pageRedirected and
 * notifies the interceptor, all before the delegate runs. GET requests are offered to
 * host.interceptor first, and only a null answer from it falls through to the delegate.
 */
package com.bilibili.app.comm.bh

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.webkit.RenderProcessGoneDetail

import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient
import com.bilibili.app.comm.bhwebview.api.interfaces.ClientCertRequest
import com.bilibili.app.comm.bhwebview.api.interfaces.HttpAuthHandler
import com.bilibili.app.comm.bhwebview.api.interfaces.SslError
import com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse

/**
 * 1. native offline interceptor
 * 2. 处理tel link
 */
class ClientWrapper(
    val client: IBiliWebViewClient,
    val host: BiliWebView
) : BiliWebViewClient() {
    private val tag2 = "ClientWrapper"
    /**
     * Set to true by every onPageStarted and cleared only after injectJs has run, so JS is
     * injected at most once per page start. If the view passed to onPageFinished is null, the flag
     * stays true.
     */
    private var needsJsInjection = true
    /**
     * True from onPageStarted until onPageFinished. A URL override inside that window stores true
     * in host.isPageRedirected; an override outside it stores false.
     */
    private var pageRedirected = false

    /**
     * Returns true for any non-empty url starting with lower-case "tel:" when a context is given,
     * even if no activity can handle it. For example, "tel:123" on a device without a dialer is
     * only logged, yet still returns true, so it is not loaded as a page. "TEL:123", a null
     * context or an empty url return false.
     */
    private fun handleTelLink(url: String?, context: Context?): Boolean {
        if (!url.isNullOrEmpty() && null != context) {
            if (url.startsWith("tel:")) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    BiliWebView.log().i(tag2, "no activity for url: $url")
                }
                return true
            }
        }
        return false
    }

    /**
     * 处理重定向的url
     */
    private fun handleRedirectUrl(view: BiliWebView?, url: String?): Boolean {
        // Runs on every override call, before and regardless of the tel: check, so the host always
        // sees the state as of the latest navigation attempt.
        host.isPageRedirected = pageRedirected
        // Any override, whether a tel: link or not, marks the monitor as redirected. This makes
        // onPageFinished skip its http report.
        BiliWebView.monitor().redirectFlag = true
        // view?.activityRef serves as the context, so a null view or a null activityRef gives
        // false and leaves the decision to the delegate.
        return handleTelLink(url, view?.activityRef)
    }

    override fun doUpdateVisitedHistory(view: BiliWebView?, url: String?, isReload: Boolean) {
        client.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: BiliWebView?, dontResend: Message?, resend: Message?) {
        client.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: BiliWebView?, url: String?) {
        client.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(
        view: BiliWebView?, url: String?) {
        client.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: BiliWebView?, url: String?) {
        BiliWebView.monitor().let { monitor ->
            if (!monitor.redirectFlag) {
                // Only URLs starting with lower-case "http:" are reported; "https:" pages never
                // match.
                if (url != null && url.startsWith("http:")) {
                    // Reporting needs the non-empty originUrl recorded by onPageStarted.
                    if (!monitor.originUrl.isNullOrEmpty()) {
                        // Elvis binds tighter than ">", so this reads (status ?: -1) > 0. With no
                        // interceptor the value is -1, which is not offline; a status of 2 is
                        // offline, while 0 is not.
                        val isOffline = host.interceptor?.bhOfflineStatus ?: -1 > 0
                        if (isOffline) {
                            monitor.reportHttpUrl(
                                monitor.originUrl,
                                url,
                                true
                            )
                        } else {
                            monitor.reportHttpUrl(
                                monitor.originUrl,
                                url
                            )
                        }
                    }
                }
                // Cleared here so the next page's onPageStarted starts from an empty originUrl,
                // not null, which lets it be recorded again.
                monitor.originUrl = ""
                monitor.redirectFlag = false
            }
            if (needsJsInjection) {
                view?.let {
                    monitor.injectJs(it)
                    needsJsInjection = false
                }
            }
        }

        // Cleared after the load so overrides outside a page load record false in
        // host.isPageRedirected.
        pageRedirected = false
        //dispatch page finish event
        host.interceptor?.onPageFinished()
        host.interceptor?.let {
            // The summary line is written only when the host reports progress 100.
            if (host.getProgress() == 100) {
                BiliWebView.log().i(tag2, " $host finish url: $url, offline status: ${it.bhOfflineStatus}, mod name: ${it.bhModName}, mod version: ${it.bhModVersion}")
            }
        }
        client.onPageFinished(view, url)
    }

    override fun onPageStarted(view: BiliWebView?, url: String?, favicon: Bitmap?) {
        val monitor = BiliWebView.monitor()
        if (!url.isNullOrEmpty()) {
            // The URL is stored only when originUrl is non-null. If the monitor holds null, it
            // stays null and onPageFinished reports nothing for this page.
            if (monitor.originUrl != null) {
                monitor.originUrl = url
            }
        }
        // Re-armed on every start, including starts caused by redirects, so each started page can
        // trigger one injection.
        needsJsInjection = true
        pageRedirected = true
        host.interceptor?.let {
            BiliWebView.log().i(tag2, " $host start url: $url, offline status: ${it.bhOfflineStatus}, mod name: ${it.bhModName}, mod version: ${it.bhModVersion}")
        } ?: run {
            BiliWebView.log().i(tag2, "$host interceptor disabled")
        }
        client.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: BiliWebView?, request: ClientCertRequest?) {
        return client.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedError(view: BiliWebView?,
                                 errorCode: Int, description: String?, failingUrl: String?) {
        // Uses toString on possibly-null values, so a missing failingUrl or description is
        // reported as the text "null".
        BiliWebView.monitor().reportError(
            failingUrl.toString(),
            "native",
            "common",
            errorCode.toString(),
            description.toString()
        )
        client.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpAuthRequest(
        view: BiliWebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        return client.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
        view: BiliWebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        // HTTP errors are reported against the page's originUrl, not the URL of the request that
        // failed. A null response yields "null" for the status and the reason.
        BiliWebView.monitor().reportError(
            BiliWebView.monitor().originUrl ?: "",
            "native",
            "http",
            response?.statusCode.toString(),
            response?.reasonPhrase.toString()
        )
        client.onReceivedHttpError(view, request, response)
    }

    override fun onReceivedLoginRequest(
        view: BiliWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        return client.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedSslError(
        view: BiliWebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // Reports the primary error code and the certificate's string form. A null error gives
        // "null" for both.
        BiliWebView.monitor().reportError(
            BiliWebView.monitor().originUrl ?: "",
            "native",
            "ssl",
            error?.primaryError.toString(),
            error?.certificate.toString()
        )
        client.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: BiliWebView?, detail: RenderProcessGoneDetail?): Boolean {
        return client.onRenderProcessGone(view, detail)
    }

    override fun onScaleChanged(view: BiliWebView?, oldScale: Float, newScale: Float) {
        return client.onScaleChanged(view, oldScale, newScale)
    }

    override fun onTooManyRedirects(view: BiliWebView?, cancelMsg: Message?, continueMsg: Message?) {
        return client.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(view: BiliWebView?, event: KeyEvent?) {
        return client.onUnhandledKeyEvent(view, event)
    }

    override fun shouldIntercept(view: BiliWebView?, url: Uri?): Boolean {
        return client.shouldIntercept(view, url)
    }

    override fun shouldInterceptRequest(view: BiliWebView?, request: WebResourceRequest?): WebResourceResponse? {
        var wrappedWrsp: WebResourceResponse? = null
        // Only GET requests, in any letter case, are offered to the interceptor; a non-null
        // response is returned without asking the delegate. Other methods go straight to the
        // delegate.
        if ("GET".equals(request?.method, true)) {
            wrappedWrsp = host.interceptor?.shouldInterceptRequest(view, request?.url, request?.requestHeaders)
            if (null != wrappedWrsp) {
                return wrappedWrsp
            }
        }
        return client.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideKeyEvent(view: BiliWebView?, event: KeyEvent?): Boolean {
        return client.shouldOverrideKeyEvent(view, event)
    }

    override fun shouldOverrideUrlLoading(view: BiliWebView?, url: String?): Boolean {
        // handleRedirectUrl runs first on every call for its side effects. Because "||"
        // short-circuits, the delegate is not asked about tel: links that were already handled.
        return handleRedirectUrl(view, url) || client.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: BiliWebView?, request: WebResourceRequest?): Boolean {
        return handleRedirectUrl(view, request?.url?.toString()) || client.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(view: BiliWebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A request with no URL is reported as "null", and so is a missing error code or
        // description.
        BiliWebView.monitor().reportError(
            request?.url.toString(),
            "native",
            "common",
            error?.errorCode.toString(),
            error?.description.toString()
        )
        client.onReceivedError(view, request, error)
    }

    /*
     * 返回null时，表示继续加载url，不拦截
     * 返回非null时，表示对url的加载进行拦截
     */
    override fun shouldInterceptRequest(view: BiliWebView?, url: String?): WebResourceResponse? {
        // On this string-only path the interceptor gets no request headers and is asked whatever
        // the HTTP method.
        var localAssetR = host.interceptor?.shouldInterceptRequest(view, Uri.parse(url), null)
        localAssetR = localAssetR ?: client.shouldInterceptRequest(view, url)
        return localAssetR
    }

    override fun shouldInterceptRequest(view: BiliWebView?, request: WebResourceRequest?, dispatcher: Bundle?): WebResourceResponse? {
        // The Bundle overload skips the interceptor and goes straight to the delegate.
        return client.shouldInterceptRequest(view, request, dispatcher)
    }
}
