/*
 * Base IBiliWebViewClient whose callbacks mostly do nothing or return false or null, so subclasses
 * override only what they need. Overloads that take the com.bilibili.app.comm.bh.interfaces types
 * cast their arguments to the bhwebview.api types and forward to the matching override, which
 * means overriding the api overload covers both entry points. The URL-loading overloads feed into
 * the String overload. Authentication, SSL and client-certificate challenges are all cancelled.
 * Loss of the render process is classified by canHandleRenderProcessGone, and the outcome is
 * reported to BiliWebView.monitor() before being returned.
 */
package com.bilibili.app.comm.bh

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail

import com.bilibili.app.comm.bh.interfaces.WebResourceError
import com.bilibili.app.comm.bh.interfaces.WebResourceRequest
import com.bilibili.app.comm.bh.interfaces.WebResourceResponse
import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient
import com.bilibili.app.comm.bhwebview.api.interfaces.ClientCertRequest
import com.bilibili.app.comm.bhwebview.api.interfaces.HttpAuthHandler
import com.bilibili.app.comm.bhwebview.api.interfaces.SslError
import com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler

/**
 * @see WebViewClient
 */
open class BiliWebViewClient : IBiliWebViewClient {

    /**
     * Log tag used by the render-process-gone branches.
     */
    private val tag = "BiliWebViewClient"

    override fun onFormResubmission(view: BiliWebView?, dontResend: Message?, resend: Message?) =
        Unit

    override fun onScaleChanged(view: BiliWebView?, oldScale: Float, newScale: Float) = Unit

    /**
     * Returning false leaves every key event to the web view.
     */
    override fun shouldOverrideKeyEvent(view: BiliWebView?, event: KeyEvent?): Boolean {
        return false
    }

    override fun doUpdateVisitedHistory(view: BiliWebView?, url: String?, isReload: Boolean) = Unit

    override fun onReceivedLoginRequest(
        view: BiliWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) = Unit

    /**
     * The casts succeed only if the objects also implement the api interfaces; otherwise a
     * ClassCastException is thrown. A null argument passes through as null. The call then lands in
     * the override at 394, which does nothing unless a subclass overrides it.
     */
    open fun onReceivedError(
        view: BiliWebView?,
        request: WebResourceRequest?,
        e: WebResourceError?
    ) = onReceivedError(
        view,
        request as com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?,
        e as com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError?
    )

    override fun onReceivedError(
        view: BiliWebView?,
        request: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?,
        error: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError?
    ) = Unit

    /**
     * Any HTTP authentication challenge is declined unless a subclass overrides this.
     */
    override fun onReceivedHttpAuthRequest(
        view: BiliWebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        // Cancelling sends no credentials, and a null handler is skipped.
        handler?.cancel()
    }

    open fun shouldOverrideUrlLoading(view: BiliWebView?, request: WebResourceRequest?): Boolean {
        // With a null request, request?.url is null and Kotlin's nullable toString() yields the
        // text "null". The String overload therefore receives "null" rather than null.
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }

    /**
     * Has the same fallback as 409, so both request types reach the String overload at 420.
     */
    open override fun shouldOverrideUrlLoading(
        view: BiliWebView?,
        request: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?
    ) : Boolean {
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }

    /**
     * Returning false lets the web view load every URL itself unless a subclass intercepts it.
     */
    override fun shouldOverrideUrlLoading(view: BiliWebView?, url: String?) = false

    /**
     * All three shouldInterceptRequest overloads end in interceptUrl, so none of them intercepts
     * anything by default.
     */
    override fun shouldInterceptRequest(
        view: BiliWebView?,
        url: String?
    ): com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse? =
        interceptUrl(view, Uri.parse(url))

    override fun shouldInterceptRequest(
        view: BiliWebView?,
        request: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?
    ): com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse? =
        interceptUrl(view, request?.url)

    override fun shouldInterceptRequest(
        view: BiliWebView?,
        request: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?,
        params: Bundle?
    ): com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse? =
        interceptUrl(view, request?.url)

    /**
     * Always returns null, whatever the view or uri, so each request is loaded normally.
     */
    private fun interceptUrl(
        view: BiliWebView?,
        uri: Uri?
    ): com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse? = null

    /**
     * No URI is marked for interception by default.
     */
    override fun shouldIntercept(view: BiliWebView?, uri: Uri?): Boolean = false

    override fun onPageStarted(view: BiliWebView?, url: String?, favicon: Bitmap?) = Unit

    override fun onPageFinished(view: BiliWebView?, url: String?) = Unit

    override fun onLoadResource(view: BiliWebView?, url: String?) = Unit

    /**
     * Casts as at 384 and forwards to the empty override at 464.
     */
    open fun onReceivedHttpError(
        view: BiliWebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) = onReceivedHttpError(
        view,
        request as com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?,
        response as com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse?
    )

    override fun onReceivedHttpError(
        view: BiliWebView?,
        request: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest?,
        response: com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse?
    ) = Unit

    /**
     * Casts the bh handler and error to the api types and forwards to 484, so the default outcome
     * is cancellation.
     */
    open fun onReceivedSslError(
        view: BiliWebView?,
        handler: com.bilibili.app.comm.bh.interfaces.SslErrorHandler?,
        error: com.bilibili.app.comm.bh.interfaces.SslError?
    ) = onReceivedSslError(view, handler as SslErrorHandler?, error as SslError?)

    override fun onReceivedError(
        view: BiliWebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) = Unit


    /**
     * Any SSL error ends the load, because the handler is cancelled rather than told to proceed.
     */
    override fun onReceivedSslError(
        view: BiliWebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // Without this cancel, the handler would be left waiting for a decision.
        handler?.cancel()
    }

    override fun onReceivedClientCertRequest(
        view: BiliWebView?,
        request: ClientCertRequest?
    ) {
        // Cancelling continues the request without supplying a client certificate.
        request?.cancel()
    }

    override fun onUnhandledKeyEvent(view: BiliWebView?, event: KeyEvent?) = Unit

    /**
     * The boolean is returned to the engine, and true means the loss was handled here.
     */
    override fun onRenderProcessGone(view: BiliWebView?, detail: RenderProcessGoneDetail?): Boolean {
        val canHandle = canHandleRenderProcessGone(detail, view)
        // The report uses "10" when handled and "01" when not, one report per call.
        BiliWebView.monitor().reportRenderProcessGone(if (canHandle) "10" else "01")
        return canHandle
    }

    override fun onPageCommitVisible(view: BiliWebView?, url: String?) = Unit

    override fun onTooManyRedirects(
        view: BiliWebView?,
        cancelMsg: Message?,
        continueMsg: Message?
    ) = Unit

    private fun canHandleRenderProcessGone(
        detail: RenderProcessGoneDetail?,
        view: IBiliWebView?
    ): Boolean {
        // RenderProcessGoneDetail is only available from API 26 (O), so earlier versions are never
        // treated as handled.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            BiliWebView.log().i(
                tag,
                "canHandleSituation false, because version < 8, detail = {${detail}}"
            )
            false
        } else if (detail == null) {
            // A null detail gives nothing to classify, so the case is reported as not handled.
            BiliWebView.log().i(tag, "canHandleSituation false, detail is null")
            false
        } else if (!detail.didCrash()) {
            // 渲染进程被系统回收：移除并销毁当前 WebView
            if (view is View) {
                // The view is detached from its ViewGroup before being destroyed, so no destroyed
                // view stays in the layout.
                if (view.parent != null && view.parent is ViewGroup)
                    (view.parent as ViewGroup).removeView(view)
                // Only implementations that are also Android Views are detached and destroyed.
                // Others are left alone, but the branch still returns true.
                view.destroy()
            }
            BiliWebView.log().i(tag, "BiliWebView receive terminate due to System kill")
            // Only the case where the system killed the renderer, rather than a crash, counts as
            // handled.
            true
        } else {
            // A renderer that crashed returns false, leaving the engine's own handling in place.
            BiliWebView.log().i(
                tag,
                "canHandleSituation false, because version < 8, detail = {${detail}}"
            )
            false
        }
    }
}
