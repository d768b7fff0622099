/*
 * Adapts the X5 engine's WebView to the IBiliWebView interface, so app code can drive it through
 * Bili* client, callback and request types. Each setter wraps the app-side object in an anonymous
 * X5 subclass or a small adapter that forwards every event, and passes the BiliWebView given to
 * setBiliWebView in place of the raw X5 view. The WebViewClient adapter also feeds the shared
 * BiliWebMonitor state. onPageStarted records the origin URL and clears the redirect flag,
 * shouldOverrideUrlLoading sets that flag, and onPageFinished reports http pages and resets both.
 * An optional WebViewClientInterceptor is asked first about loadUrl(url) and GET resource
 * requests. setBiliWebView must run before any forwarded callback fires.
 */
package com.bilibili.app.comm.bh

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.bilibili.app.comm.bh.interfaces.DownloadListener
import com.bilibili.app.comm.bh.interfaces.QuotaUpdater
import com.bilibili.app.comm.bh.interfaces.ValueCallback
import com.bilibili.app.comm.bh.interfaces.WebResourceResponse
import com.bilibili.app.comm.bh.interfaces.WebViewCallbackClient
import com.bilibili.app.comm.bh.interfaces.WebViewClientInterceptor
import com.bilibili.app.comm.bh.report.BiliWebMonitor
import com.bilibili.app.comm.bh.utils.interceptTelephone
import com.bilibili.app.comm.bh.utils.onPermissonRequest
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.lang.ref.WeakReference
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension

/**
 * Most overrides delegate straight to the X5 superclass. The real work is in the client setters,
 * which translate between X5 types and the app's own interface types in both directions.
 */
class BHWebViewX5 : WebView, IBiliWebView {

    /**
     * Set only by setBiliWebView. Every forwarded callback reads it, so a callback arriving before
     * it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var biliWebView: BiliWebView
    /**
     * The last non-null client passed to setWebViewClient. setWebViewInterceptor reuses it to
     * rebuild the X5 client adapter.
     */
    private var webViewClient: BiliWebViewClient? = null
    /**
     * Becomes true only after destroy() returns from the superclass; nothing in this class reads
     * it.
     */
    var isDestroy = false

    /**
     * Held weakly so the view does not keep the context alive. get() may return null after
     * collection, and telephone interception and permission handling then receive that null.
     */
    private var contextRef: WeakReference<Context?>? = null

    /**
     * Told about each loadUrl before loading starts. destroy() clears it.
     */
    private var webBehaviorObserver: IWebBehaviorObserver? = null
    /**
     * Read afresh in every callback, so replacing it affects the next request without reinstalling
     * a client.
     */
    var interceptor: WebViewClientInterceptor? = null

    /**
     * Set in shouldOverrideUrlLoading from the adapter's loading flag. It is true when a
     * navigation is intercepted after onPageStarted but before onPageFinished of the current page.
     */
    var isPageRedirected = false

    companion object {
        /**
         * Engine tag passed as the second argument of every BiliWebMonitor.reportError call in the
         * client adapter.
         */
        public const val WEBVIEW_TYPE = "x5"
    }

    /**
     * Both constructors keep only a weak reference to the context, for later use by the permission
     * and telephone helpers.
     */
    constructor(context: Context) : super(context) {
        contextRef = WeakReference(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contextRef = WeakReference(context)
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(obj: Any?, name: String) {
        super.addJavascriptInterface(obj, name)
    }

    /**
     * canGoBack and the compute*Scroll* overrides below hand the call to the X5 superclass
     * unchanged.
     */
    override fun canGoBack(): Boolean {
        return super.canGoBack()
    }

    override fun computeHorizontalScrollExtent(): Int {
        return super.computeHorizontalScrollExtent()
    }

    override fun computeHorizontalScrollOffset(): Int {
        return super.computeHorizontalScrollOffset()
    }

    override fun computeHorizontalScrollRange(): Int {
        return super.computeHorizontalScrollRange()
    }

    override fun computeVerticalScrollExtent(): Int {
        return super.computeVerticalScrollExtent()
    }

    override fun computeVerticalScrollOffset(): Int {
        return super.computeVerticalScrollOffset()
    }

    override fun computeVerticalScrollRange(): Int {
        return super.computeVerticalScrollRange()
    }

    /**
     * Copies the X5 history and wraps the copy, so later navigation does not change the returned
     * list.
     */
    override fun copyBiliBackForwardList(): BiliWebBackForwardList {
        return BiliWebBackForwardList.newInstance(super.copyBackForwardList())
    }

    /**
     * The superclass is destroyed first. After that the observer is dropped, so a later loadUrl on
     * this instance no longer notifies it, and the flag is set.
     */
    override fun destroy() {
        super.destroy()
        removeWebBehaviorObserver()
        isDestroy = true
    }

    /**
     * The app callback is wrapped in ValueCallbackImpl. A null callback still yields a wrapper,
     * which ignores the script result.
     */
    @TargetApi(19)
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, ValueCallbackImpl(callback))
    }

    override fun flingScroll(velocityX: Int, velocityY: Int) {
        super.flingScroll(velocityX, velocityY)
    }

    /**
     * A null X5 hit-test result stays null instead of being wrapped.
     */
    override fun getBiliHitTestResult(): BiliWebView.BiliHitTestResult? {
        return super.getHitTestResult()?.let {
            BiliWebView.BiliHitTestResult(it)
        }
    }

    /**
     * Builds a new BiliWebSettings wrapper on every call, all around the same X5 settings object.
     */
    override fun getBiliWebSettings(): BiliWebSettings {
        return BiliWebSettings(settings)
    }

    override fun getInnerView(): View {
        return super.getView()
    }

    override fun getUrl(): String? {
        return super.getUrl()
    }

    /**
     * Returns the X5 settings object itself, typed as Any, for callers that need engine-specific
     * options.
     */
    override fun getWebSettings(): Any {
        return settings
    }

    /**
     * Returns the BiliWebView facade set by setBiliWebView, not this X5 view.
     */
    override fun getWebView(): IBiliWebView {
        return biliWebView
    }

    /**
     * goBack, goForward and reload log only when the shared BHLog debug flag is on, then delegate.
     */
    override fun goBack() {
        if (isDebuggable) {
            BHLog.d("[webview] goBack..")
        }
        super.goBack()
    }

    override fun goForward() {
        if (isDebuggable) {
            BHLog.d("[webview] goForward..")
        }
        super.goForward()
    }

    /**
     * Loads directly through X5 and skips both the behavior observer and the interceptor.
     * loadUrl(url) ends here once neither stops it.
     */
    override fun internalLoadUrl(url: String?) {
        super.loadUrl(url)
        if (isDebuggable) {
            BHLog.d("[webview] load url $url")
        }
    }

    override fun isCurrentPageRedirected(): Boolean {
        return isPageRedirected
    }

    /**
     * isDebuggable and setDebuggable share BHLog.sDebuggable, so toggling it through one view
     * changes logging for every instance.
     */
    override fun isDebuggable(): Boolean {
        return BHLog.sDebuggable
    }

    /**
     * This overload with headers notifies the observer but never asks the interceptor, unlike
     * loadUrl(url).
     */
    override fun loadUrl(url: String?, additionalHttpHeaders: MutableMap<String, String>?) {
        webBehaviorObserver?.onLoadUrl(url)
        super.loadUrl(url, additionalHttpHeaders)
    }

    /**
     * The BHLog buffer is cleared on detach only in debug mode.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isDebuggable) {
            BHLog.clear()
        }
    }

    /**
     * In debug mode each size change calls BHLog.toggleLogView with this view.
     */
    @SuppressLint("VisibleForTests")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isDebuggable) {
            BHLog.toggleLogView(this)
        }
    }

    override fun reload() {
        if (isDebuggable) {
            BHLog.d("[webview] reload..")
        }
        super.reload()
    }

    override fun removeWebBehaviorObserver() {
        webBehaviorObserver = null
    }

    /**
     * Scrolling by an offset goes to the engine's inner view from getView(), not to this
     * container.
     */
    override fun scrollBy(x: Int, y: Int) {
        view.scrollBy(x, y)
    }

    /**
     * Scrolling to a position targets the first child when one exists, and falls back to scrolling
     * this container when there are no children.
     */
    override fun scrollTo(x: Int, y: Int) {
        val child = getChildAt(0)
        if (child != null) {
            child.scrollTo(x, y)
        } else {
            super.scrollTo(x, y)
        }
    }

    override fun setBiliWebView(webView: BiliWebView) {
        this.biliWebView = webView
    }

    override fun setDebuggable(enable: Boolean) {
        BHLog.sDebuggable = enable
    }

    /**
     * An X5 listener is installed even when listener is null. Downloads then reach the lambda and
     * are dropped there.
     */
    override fun setDownloadListener(listener: DownloadListener?) {
        super.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listener?.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    /**
     * This and the three scrollbar/track setters below act only through x5WebViewExtension. When
     * it is null the call has no effect.
     */
    override fun setHorizontalScrollBarEnabled(enable: Boolean) {
        x5WebViewExtension?.apply {
            setHorizontalScrollBarEnabled(enable)
        }
    }

    override fun setHorizontalTrackDrawable(drawable: Drawable?) {
        x5WebViewExtension?.apply {
            setHorizontalTrackDrawable(drawable)
        }
    }

    override fun setVerticalScrollBarEnabled(enable: Boolean) {
        x5WebViewExtension?.apply {
            setVerticalScrollBarEnabled(enable)
        }
    }

    override fun setVerticalTrackDrawable(drawable: Drawable?) {
        x5WebViewExtension?.apply {
            setVerticalTrackDrawable(drawable)
        }
    }

    override fun setWebBehaviorObserver(observer: IWebBehaviorObserver?) {
        webBehaviorObserver = observer
    }

    /**
     * A null client returns early, so whatever chrome client was installed before stays in place.
     */
    override fun setWebChromeClient(chromeClient: BiliWebChromeClient?) {
        if (chromeClient == null) {
            return
        }
        setWebChromeClient(object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                return chromeClient.defaultVideoPoster
            }

            override fun getVideoLoadingProgressView(): View? {
                return chromeClient.videoLoadingProgressView
            }

            // The app sees its own ValueCallback type; the history array it returns is passed on
            // unchanged to the X5 callback.
            override fun getVisitedHistory(callback: com.tencent.smtt.sdk.ValueCallback<Array<String?>?>?) {
                val historyCallback = object : ValueCallback<Array<String?>?> {
                    override fun onReceiveValue(value: Array<String?>?) {
                        callback?.onReceiveValue(value)
                    }
                }
                chromeClient.getVisitedHistory(historyCallback)
            }

            // Window, progress, title, icon and focus events are forwarded with biliWebView in
            // place of the X5 view argument.
            override fun onCloseWindow(window: WebView) {
                chromeClient.onCloseWindow(biliWebView)
            }

            // The wrapper reads from consoleMessage only when an accessor is called, so the X5
            // message must be non-null by then. The level maps across by enum name through
            // valueOf, which throws IllegalArgumentException if the app enum has no constant with
            // that name.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return chromeClient.onConsoleMessage(object: com.bilibili.app.comm.bh.interfaces.ConsoleMessage {
                    override fun lineNumber(): Int {
                        return consoleMessage!!.lineNumber()
                    }

                    override fun message(): String? {
                        return consoleMessage!!.message()
                    }

                    override fun messageLevel(): com.bilibili.app.comm.bh.interfaces.ConsoleMessage.MessageLevel {
                        return com.bilibili.app.comm.bh.interfaces.ConsoleMessage.MessageLevel.valueOf(consoleMessage!!.messageLevel().name)
                    }

                    override fun sourceId(): String? {
                        return consoleMessage!!.sourceId()
                    }
                })
            }

            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                return chromeClient.onCreateWindow(biliWebView, isDialog, isUserGesture, resultMsg)
            }

            // Both quota callbacks wrap the X5 updater in QuotaUpdaterImpl, so the app can raise
            // the quota through its own interface.
            override fun onExceededDatabaseQuota(
                url: String?,
                databaseIdentifier: String?,
                quota: Long,
                estimatedDatabaseSize: Long,
                totalQuota: Long,
                quotaUpdater: WebStorage.QuotaUpdater?
            ) {
                chromeClient.onExceededDatabaseQuota(
                    url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    QuotaUpdaterImpl(quotaUpdater)
                )
            }

            override fun onGeolocationPermissionsHidePrompt() {
                chromeClient.onGeolocationPermissionsHidePrompt()
            }

            // The app receives its own callback type; invoking it passes origin, allow and retain
            // straight to the X5 callback when that is non-null.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissionsCallback?
            ) {
                val permissionsCallback =
                    object : com.bilibili.app.comm.bh.interfaces.GeolocationPermissionsCallback {
                        override fun invoke(
                            origin: String?,
                            allow: Boolean,
                            retain: Boolean
                        ) {
                            callback?.invoke(origin, allow, retain)
                        }
                    }
                chromeClient.onGeolocationPermissionsShowPrompt(origin, permissionsCallback)
            }

            override fun onHideCustomView() {
                chromeClient.onHideCustomView()
            }

            // All four JS dialog hooks wrap the X5 result so the app can confirm or cancel it.
            // Their Boolean return value is passed back to X5 unchanged.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return chromeClient.onJsAlert(biliWebView, url, message, JsResultImpl(result))
            }

            override fun onJsBeforeUnload(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return chromeClient.onJsBeforeUnload(biliWebView, url, message, JsResultImpl(result))
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return chromeClient.onJsConfirm(biliWebView, url, message, JsResultImpl(result))
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return chromeClient.onJsPrompt(
                    biliWebView,
                    url,
                    message,
                    defaultValue,
                    JsPromptResultImpl(result)
                )
            }

            override fun onJsTimeout(): Boolean {
                return chromeClient.onJsTimeout()
            }

            // The app chrome client never sees permission requests. They go to the
            // onPermissonRequest helper with the weakly held context, which may be null.
            override fun onPermissionRequest(request: PermissionRequest?) {
                val context = contextRef?.get()
                onPermissonRequest(request, context)
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                chromeClient.onProgressChanged(biliWebView, newProgress)
            }

            override fun onReachedMaxAppCacheSize(
                requiredStorage: Long,
                quota: Long,
                quotaUpdater: WebStorage.QuotaUpdater?
            ) {
                chromeClient.onReachedMaxAppCacheSize(
                    requiredStorage,
                    quota,
                    QuotaUpdaterImpl(quotaUpdater)
                )
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                chromeClient.onReceivedIcon(biliWebView, icon)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                chromeClient.onReceivedTitle(biliWebView, title)
            }

            override fun onReceivedTouchIconUrl(view: WebView, url: String?, precomposed: Boolean) {
                chromeClient.onReceivedTouchIconUrl(biliWebView, url, precomposed)
            }

            override fun onRequestFocus(view: WebView?) {
                chromeClient.onRequestFocus(biliWebView)
            }

            // Both onShowCustomView overloads wrap the X5 callback so the app can end fullscreen
            // mode through its own interface.
            override fun onShowCustomView(
                view: View?,
                callback: IX5WebChromeClient.CustomViewCallback?
            ) {
                chromeClient.onShowCustomView(view, CustomViewCallbackImpl(callback))
            }

            // The callback and params are adapted to the app's types. Each params getter reads
            // fileChooserParams at call time, so it must be non-null by then. The selected URIs,
            // or null, go back to X5 only when filePathCallback is non-null.
            @TargetApi(21)
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                val callback = object: ValueCallback<Array<Uri>> {
                    override fun onReceiveValue(uriArray: Array<Uri>?) {
                        filePathCallback?.let { it.onReceiveValue(uriArray) }
                    }

                }
                val params  = object: BiliWebChromeClient.FileChooserParams() {
                    override fun createIntent(): Intent {
                        return fileChooserParams!!.createIntent()
                    }

                    override fun getAcceptTypes(): Array<String> {
                        return fileChooserParams!!.acceptTypes
                    }

                    override fun getFilenameHint(): String {
                        return fileChooserParams!!.filenameHint
                    }

                    override fun getMode(): Int {
                        return fileChooserParams!!.mode
                    }

                    override fun getTitle(): CharSequence {
                        return fileChooserParams!!.title
                    }

                    override fun isCaptureEnabled(): Boolean {
                        return fileChooserParams!!.isCaptureEnabled
                    }
                }
                return chromeClient.onShowFileChooser(biliWebView, callback, params)
            }

            override fun onShowCustomView(
                view: View?,
                requestedOrientation: Int,
                callback: IX5WebChromeClient.CustomViewCallback?
            ) {
                chromeClient.onShowCustomView(view, requestedOrientation, CustomViewCallbackImpl(callback))
            }

            // Forwards quota changes only when the X5 updater is non-null; otherwise the update is
            // dropped.
            inner class QuotaUpdaterImpl(var updateQuota: WebStorage.QuotaUpdater?): QuotaUpdater {
                override fun updateQuota(quota: Long) {
                    updateQuota?.let { it.updateQuota(quota) }
                }
            }

            // Every action is skipped when the X5 prompt result is null. getJsPromptResult exposes
            // the wrapped X5 object.
            inner class JsPromptResultImpl(private val result: JsPromptResult?): com.bilibili.app.comm.bh.interfaces.JsPromptResult {
                override fun cancel() {
                    result?.let { result!!.cancel() }
                }

                override fun confirm(value: String?) {
                    result?.let { it.confirm(value) }
                }

                override fun confirm() {
                    result?.let { result!!.confirm() }
                }

                fun getJsPromptResult(): JsPromptResult? {
                    return result
                }
            }

            // Like the prompt wrapper, but for alert, confirm and before-unload dialogs; a null
            // result makes both actions do nothing.
            inner class JsResultImpl(var result: JsResult?): com.bilibili.app.comm.bh.interfaces.JsResult {
                override fun cancel() {
                    result?.let { result!!.cancel() }
                }

                override fun confirm() {
                    result?.let { result!!.confirm()}
                }
            }

            // Tells X5 the custom view was hidden, and does nothing when no X5 callback was
            // supplied.
            inner class CustomViewCallbackImpl(private val callback: IX5WebChromeClient.CustomViewCallback?): BiliWebChromeClient.CustomViewCallback {
                override fun onCustomViewHidden() {
                    callback?.let { callback!!.onCustomViewHidden() }
                }
            }

        })
    }

    /**
     * Passes each X5 scroll, touch and invalidate event to the app client. The client must be
     * non-null whenever an event arrives, because every method dereferences it with !!.
     */
    inner class WebViewCallbackClientImpl(private val client: WebViewCallbackClient?) :
        com.tencent.smtt.sdk.WebViewCallbackClient {
        override fun computeScroll(view: View?) {
            client!!.computeScroll(view)
        }

        override fun dispatchTouchEvent(event: MotionEvent?, view: View?): Boolean {
            return client!!.dispatchTouchEvent(event, view)
        }

        override fun invalidate() {
            client!!.invalidate()
        }

        override fun onInterceptTouchEvent(event: MotionEvent?, view: View?): Boolean {
            return client!!.onInterceptTouchEvent(event, view)
        }

        override fun onOverScrolled(
            scrollX: Int,
            scrollY: Int,
            clampedX: Boolean,
            clampedY: Boolean,
            view: View?
        ) {
            client!!.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View?) {
            client!!.onScrollChanged(l, t, oldl, oldt, view)
        }

        override fun onTouchEvent(event: MotionEvent?, view: View?): Boolean {
            return client!!.onTouchEvent(event, view)
        }

        override fun overScrollBy(
            deltaX: Int,
            deltaY: Int,
            scrollX: Int,
            scrollY: Int,
            scrollRangeX: Int,
            scrollRangeY: Int,
            maxOverScrollX: Int,
            maxOverScrollY: Int,
            isTouchEvent: Boolean,
            view: View?
        ): Boolean {
            return client!!.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent,
                view
            )
        }
    }

    /**
     * Passes the script result to the app callback when one was given.
     */
    inner class ValueCallbackImpl(var valueCallback: ValueCallback<String>?) :
        com.tencent.smtt.sdk.ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            valueCallback?.onReceiveValue(value)
        }
    }

    /**
     * The same app client is registered twice: as the X5 callback client, and, when
     * x5WebViewExtension exists, behind a ProxyWebViewClientExtension whose eight overrides
     * forward to the same methods. Both paths require a non-null client.
     */
    override fun setWebViewCallbackClient(client: WebViewCallbackClient?) {
        super.setWebViewCallbackClient(WebViewCallbackClientImpl(client))
        x5WebViewExtension?.apply {
            setWebViewClientExtension(object : ProxyWebViewClientExtension() {
                override fun computeScroll(view: View?) {
                    client!!.computeScroll(view)
                }

                override fun dispatchTouchEvent(event: MotionEvent?, view: View?): Boolean {
                    return client!!.dispatchTouchEvent(event, view)
                }

                override fun invalidate() {
                    client!!.invalidate()
                }

                override fun onInterceptTouchEvent(event: MotionEvent?, view: View?): Boolean {
                    return client!!.onInterceptTouchEvent(event, view)
                }

                override fun onOverScrolled(
                    scrollX: Int,
                    scrollY: Int,
                    clampedX: Boolean,
                    clampedY: Boolean,
                    view: View?
                ) {
                    client!!.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
                }

                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View?) {
                    client!!.onScrollChanged(l, t, oldl, oldt, view)
                }

                override fun onTouchEvent(event: MotionEvent?, view: View?): Boolean {
                    return client!!.onTouchEvent(event, view)
                }

                override fun overScrollBy(
                    deltaX: Int,
                    deltaY: Int,
                    scrollX: Int,
                    scrollY: Int,
                    scrollRangeX: Int,
                    scrollRangeY: Int,
                    maxOverScrollX: Int,
                    maxOverScrollY: Int,
                    isTouchEvent: Boolean,
                    view: View?
                ): Boolean {
                    return client!!.overScrollBy(
                        deltaX,
                        deltaY,
                        scrollX,
                        scrollY,
                        scrollRangeX,
                        scrollRangeY,
                        maxOverScrollX,
                        maxOverScrollY,
                        isTouchEvent,
                        view
                    )
                }
            })

        }
    }

    /**
     * A null client returns early and keeps the current adapter. Each non-null call builds a fresh
     * adapter, with its own needsInject and loading state.
     */
    override fun setWebViewClient(client: BiliWebViewClient?) {
        if (client == null) {
            return
        }
        webViewClient = client
        super.setWebViewClient(object : WebViewClient() {

            // Reset to true by each onPageStarted and cleared after the first onPageFinished. The
            // monitor script is therefore injected once per started page, even if onPageFinished
            // fires more than once.
            private var needsInject: Boolean = true

            // True between onPageStarted and onPageFinished. shouldOverrideUrlLoading copies it
            // into isPageRedirected.
            private var loading: Boolean = false

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                client.doUpdateVisitedHistory(biliWebView, url, isReload)
            }

            override fun onFormResubmission(view: WebView, dontResend: Message?, resend: Message?) {
                client.onFormResubmission(biliWebView, dontResend, resend)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                client.onLoadResource(biliWebView, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                val shouldFinishMonitor = !BiliWebMonitor.getRedirectFlag()

                if (shouldFinishMonitor) {
                    if (url != null && url.startsWith("http:")
                        && BiliWebMonitor.getOriginUrl()!!.isNotEmpty()
                    ) {
                        // A GSR preload status of exactly 1 adds the third argument true to the
                        // report; any other status, or no interceptor, uses the two-argument form.
                        if (interceptor != null && interceptor!!.getGSRPreloadStatus() == 1) {
                            BiliWebMonitor.reportHttpUrl(
                                BiliWebMonitor.getOriginUrl(),
                                url, true
                            )
                        } else {
                            BiliWebMonitor.reportHttpUrl(
                                BiliWebMonitor.getOriginUrl(),
                                url
                            )
                        }
                    }

                    BiliWebMonitor.setOriginUrl("")
                    BiliWebMonitor.setRedirectFlag(false)
                }

                if (needsInject) {
                    BiliWebMonitor.getInstance().injectJs(this@BHWebViewX5)
                    needsInject = false
                }

                loading = false

                // The interceptor hears about the finished page before the app client does.
                interceptor?.onPageFinished()

                client.onPageFinished(biliWebView, url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Clearing the redirect flag here means only a shouldOverrideUrlLoading after this
                // start can hold back the monitor reset in onPageFinished.
                BiliWebMonitor.setRedirectFlag(false)

                // The origin is set only when empty, so the first URL of a redirect chain is kept
                // until onPageFinished resets it.
                val originUrl = BiliWebMonitor.getOriginUrl()
                if (originUrl!!.isEmpty() && url?.isNotEmpty() == true) {
                    BiliWebMonitor.setOriginUrl(url)
                }

                // Blank URLs do not overwrite the URL stored on the monitor instance.
                if (url?.isNotBlank() == true) {
                    BiliWebMonitor.getInstance().url = url
                }

                needsInject = true
                loading = true

                // Logs the interceptor's offline status, mod name and version, or "BH disabled"
                // when there is no interceptor, at every page start.
                if (interceptor == null) {
                    BHLog.w("BH disabled")
                } else {
                    BHLog.w("Offline Status: ${interceptor!!.getBHOfflineStatus()}")
                    BHLog.w("Mod name: ${interceptor!!.getBHModName()}")
                    BHLog.w("Mod version: ${interceptor!!.getBHModVersion()}")
                }

                client.onPageStarted(biliWebView, url, favicon)
            }

            // Wraps the X5 certificate request in the app's abstract type; cancel, ignore, proceed
            // and every getter call straight through to it.
            @TargetApi(21)
            override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
                client.onReceivedClientCertRequest(
                    biliWebView,
                    object : com.bilibili.app.comm.bh.interfaces.ClientCertRequest() {
                        override fun cancel() {
                            request.cancel()
                        }

                        override fun getHost(): String? {
                            return request.host
                        }

                        override fun getKeyTypes(): Array<String?>? {
                            return request.keyTypes
                        }

                        override fun getPort(): Int {
                            return request.port
                        }

                        override fun getPrincipals(): Array<Principal?>? {
                            return request.principals
                        }

                        override fun ignore() {
                            request.ignore()
                        }

                        override fun proceed(key: PrivateKey?, chain: Array<X509Certificate?>?) {
                            request.proceed(key, chain)
                        }
                    })
            }

            // Reports the error against this view's current URL, not failingUrl. A null URL
            // becomes the string "null" through Kotlin's nullable toString.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                BiliWebMonitor.reportError(
                    getUrl().toString(),
                    WEBVIEW_TYPE,
                    "common",
                    errorCode.toString(),
                    description.toString()
                )
                client.onReceivedError(biliWebView, errorCode, description, failingUrl)
            }

            // The wrapper reports false from useHttpAuthUsernamePassword. cancel and proceed need
            // a non-null X5 handler, because both use !!.
            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
            ) {
                client.onReceivedHttpAuthRequest(
                    biliWebView,
                    object : com.bilibili.app.comm.bh.interfaces.HttpAuthHandler {
                        override fun cancel() {
                            handler!!.cancel()
                        }

                        override fun proceed(userName: String?, password: String?) {
                            handler!!.proceed(userName, password)
                        }

                        override fun useHttpAuthUsernamePassword(): Boolean {
                            return false
                        }

                    },
                    host,
                    realm
                )
            }

            // When errorResponse is null the report carries the string "null" for status and
            // reason. toBiliResponse then returns null, so the app client is not called.
            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest?,
                errorResponse: com.tencent.smtt.export.external.interfaces.WebResourceResponse?
            ) {
                BiliWebMonitor.reportError(
                    getUrl().toString(),
                    WEBVIEW_TYPE,
                    "http",
                    errorResponse?.statusCode.toString(),
                    errorResponse?.reasonPhrase.toString()
                )
                toBiliResponse(errorResponse)?.apply {
                    client.onReceivedHttpError(
                        biliWebView,
                        X5WebResourceRequest(request),
                        this
                    )
                }
            }

            override fun onReceivedLoginRequest(
                view: WebView,
                realm: String?,
                account: String?,
                args: String?
            ) {
                client.onReceivedLoginRequest(biliWebView, realm, account, args)
            }

            // The primary error code and the certificate's string form are reported before the app
            // client decides, through the wrappers, whether to proceed or cancel.
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                BiliWebMonitor.reportError(
                    getUrl().toString(),
                    WEBVIEW_TYPE,
                    "ssl",
                    error?.primaryError.toString(),
                    error?.certificate.toString()
                )
                client.onReceivedSslError(
                    biliWebView,
                    SslErrorHandlerImpl(handler),
                    SslErrorImpl(error)
                )
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                client.onScaleChanged(biliWebView, oldScale, newScale)
            }

            override fun onTooManyRedirects(view: WebView, cancelMsg: Message?, continueMsg: Message?) {
                client.onTooManyRedirects(biliWebView, cancelMsg, continueMsg)
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                client.onUnhandledKeyEvent(biliWebView, event)
            }

            // Unlike the legacy overload, a null X5 error gives the app an error code of -1 and a
            // null description.
            @TargetApi(23)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                BiliWebMonitor.reportError(
                    getUrl().toString(),
                    WEBVIEW_TYPE,
                    "common",
                    error?.errorCode.toString(),
                    error?.description.toString()
                )
                client.onReceivedError(
                    biliWebView,
                    X5WebResourceRequest(request),
                    object : com.bilibili.app.comm.bh.interfaces.WebResourceError() {
                        @TargetApi(23)
                        override fun getDescription(): CharSequence? {
                            return error?.description
                        }

                        @TargetApi(23)
                        override fun getErrorCode(): Int {
                            return error?.errorCode ?: -1
                        }
                    })
            }

            // With an interceptor, it is asked first with no headers, and a null result falls back
            // to the app client. Without one, the app client alone decides. A null from either
            // becomes a null X5 response, so X5 loads the resource itself.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
                interceptor?.let {
                    val biRes = it.shouldInterceptRequest(biliWebView, Uri.parse(url), null)
                    var res = toX5Response(biRes)
                    if (res == null) {
                        res = toX5Response(client.shouldInterceptRequest(biliWebView, url))
                    }
                    return res
                }
                return toX5Response(client.shouldInterceptRequest(biliWebView, url))
            }

            override fun shouldOverrideKeyEvent(
                view: WebView?,
                event: KeyEvent?
            ): Boolean {
                return client.shouldOverrideKeyEvent(biliWebView, event)
            }

            // The redirect state is recorded before the telephone check, so a handled telephone
            // URL still sets isPageRedirected and the monitor flag. Returning true means this code
            // or the app took the navigation over.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                isPageRedirected = loading

                BiliWebMonitor.setRedirectFlag(true)

                if (interceptTelephone(url, contextRef?.get())) {
                    return true
                }

                return client.shouldOverrideUrlLoading(biliWebView, url)
            }

            // Only GET requests, matched case-insensitively, reach the interceptor, together with
            // their headers. For example, a POST goes straight to the app client. A null
            // interceptor result also falls back to the app client.
            @TargetApi(21)
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest
            ): com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
                val get = "GET"
                val needProcess = get.equals(request.method, ignoreCase = true)
                if (needProcess && interceptor != null) {
                    val resp = interceptor!!.shouldInterceptRequest(
                        biliWebView,
                        request.url,
                        request.requestHeaders
                    )
                    if (null != resp) {
                        return toX5Response(resp)
                    }
                }
                return toX5Response(
                    client.shouldInterceptRequest(
                        biliWebView,
                        X5WebResourceRequest(request)
                    )
                )
            }

            // Same flow as the URL overload, with the URL taken from the request; a null request
            // gives a null URL for the telephone check.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                isPageRedirected = loading

                BiliWebMonitor.setRedirectFlag(true)

                var url = request?.url?.toString()

                if (interceptTelephone(url, contextRef?.get())) {
                    return true
                }

                return client.shouldOverrideUrlLoading(
                    biliWebView,
                    X5WebResourceRequest(
                        request
                    )
                )
            }

            // Every getter tolerates a null X5 request: it returns null for method, headers and
            // URL, and false for the three flags.
            @TargetApi(21)
            inner class X5WebResourceRequest(var request: WebResourceRequest?) :
                com.bilibili.app.comm.bh.interfaces.WebResourceRequest {
                override fun getMethod(): String? {
                    return request?.method
                }

                override fun getRequestHeaders(): Map<String, String>? {
                    return request?.requestHeaders
                }

                override fun getUrl(): Uri? {
                    return request?.url
                }

                override fun hasGesture(): Boolean {
                    return if (request != null) request!!.hasGesture() else false
                }

                override fun isForMainFrame(): Boolean {
                    return if (request != null) request!!.isForMainFrame else false
                }

                @TargetApi(24)
                override fun isRedirect(): Boolean {
                    return if (request != null) request!!.isRedirect else false;
                }
            }

            // Both actions are skipped when no X5 handler was supplied. getSslErrorHandler exposes
            // the wrapped object.
            inner class SslErrorHandlerImpl(private val handler: SslErrorHandler?) :
                com.bilibili.app.comm.bh.interfaces.SslErrorHandler {
                override fun cancel() {
                    handler?.let { handler!!.cancel() }
                }

                override fun proceed() {
                    handler?.let { handler!!.proceed() }
                }

                fun getSslErrorHandler(): SslErrorHandler? {
                    return handler
                }
            }

            // Mirrors the X5 SSL error, answering false, null or -1 for a primary error when the
            // wrapped error is null.
            inner class SslErrorImpl(private val error: SslError?) :
                com.bilibili.app.comm.bh.interfaces.SslError {
                override fun addError(error: Int): Boolean {
                    return if (this.error != null) this.error.addError(error) else false
                }

                override fun getCertificate(): SslCertificate? {
                    return if (this.error != null) this.error.certificate else null
                }

                override fun getPrimaryError(): Int {
                    return if (this.error != null) {
                        this.error.primaryError
                    } else {
                        -1
                    }
                }

                override fun getUrl(): String? {
                    return if (this.error != null) this.error.url else null
                }

                override fun hasError(error: Int): Boolean {
                    return if (this.error != null) this.error.hasError(error) else false
                }

                fun getSslError(): SslError? {
                    return error
                }
            }

            // The full constructor, which keeps status, reason and headers, is used only on API
            // 21+ with statusCode ≥ 100. Example: a status of 200 on API 23 keeps all fields,
            // while a status of 0 falls back to mime type, encoding and data only.
            private fun toX5Response(
                webResourceResponse: WebResourceResponse?
            ): com.tencent.smtt.export.external.interfaces.WebResourceResponse? {
                if (null == webResourceResponse)
                    return null

                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webResourceResponse.statusCode >= 100) {
                    com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                        webResourceResponse.mimeType,
                        webResourceResponse.encoding,
                        webResourceResponse.statusCode,
                        webResourceResponse.reasonPhrase,
                        webResourceResponse.responseHeaders,
                        webResourceResponse.data
                    )
                } else {
                    com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                        webResourceResponse.mimeType,
                        webResourceResponse.encoding,
                        webResourceResponse.data
                    )
                }
            }

            // Unlike toX5Response, this checks only the API level and not the status code.
            private fun toBiliResponse(
                webResourceResponse: com.tencent.smtt.export.external.interfaces.WebResourceResponse?
            ): WebResourceResponse? {
                if (null == webResourceResponse)
                    return null
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebResourceResponse(
                        webResourceResponse.mimeType,
                        webResourceResponse.encoding,
                        webResourceResponse.statusCode,
                        webResourceResponse.reasonPhrase,
                        webResourceResponse.responseHeaders,
                        webResourceResponse.data
                    )
                } else {
                    WebResourceResponse(
                        webResourceResponse.mimeType,
                        webResourceResponse.encoding,
                        webResourceResponse.data
                    )
                }
            }
        })

    }

    /**
     * A non-null interceptor reinstalls the client adapter, using the last client or a new default
     * BiliWebViewClient, and so resets needsInject and loading. A null interceptor only clears the
     * field and keeps the current adapter.
     */
    override fun setWebViewInterceptor(interceptor: WebViewClientInterceptor?) {
        this.interceptor = interceptor
        if (interceptor != null) {
            setWebViewClient(webViewClient ?: BiliWebViewClient())
        }
    }

    /**
     * The observer is told first. Then the interceptor may claim the URL: a true result stops
     * loading, while a null interceptor counts as false and the URL loads.
     */
    override fun loadUrl(url: String?) {
        webBehaviorObserver?.onLoadUrl(url)
        val overrideUrlLoading: Boolean = interceptor?.let {
            it.shouldOverrideUrlLoading(biliWebView, url)
        }?: false
        if (!overrideUrlLoading) {
            internalLoadUrl(url)
        }
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    override fun super_invalidate() {}
}
