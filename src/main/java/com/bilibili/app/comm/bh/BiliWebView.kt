/*
 * Wraps a pluggable web engine view inside a FrameLayout and forwards almost every WebView-style
 * call to it, answering with a neutral default (false, 0, null, 1.0f) when no inner view exists. A
 * companion object holds the process-wide IWebViewCoreFactory, which supplies logging, config,
 * monitoring, toasts, key-value storage and the chosen engine core, so initFactory must run before
 * any view is built or any companion accessor is used. Construction reads styled attributes, may
 * write a forced core type to storage, asks the factory for an inner view, then attaches and
 * classifies it in initView. URL loads pass through an optional interceptor and then report to the
 * behavior observer, monitor and web hook.
 */
package com.bilibili.app.comm.bh

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.Toast
import com.bilibili.app.comm.bhwebview.api.IBiliCookieManager
import com.bilibili.app.comm.bhwebview.api.IBiliHitTestResult
import com.bilibili.app.comm.bhwebview.api.IBiliWebBackForwardList
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient
import com.bilibili.app.comm.bhwebview.api.IBiliWebHistoryItem
import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings
import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient
import com.bilibili.app.comm.bhwebview.api.IConfigDelegate
import com.bilibili.app.comm.bhwebview.api.IFoundationDelegate
import com.bilibili.app.comm.bhwebview.api.ILogDelegate
import com.bilibili.app.comm.bhwebview.api.IWebBehaviorObserver
import com.bilibili.app.comm.bhwebview.api.IWebContainerMonitor
import com.bilibili.app.comm.bhwebview.api.IWebMonitor
import com.bilibili.app.comm.bhwebview.api.IWebViewClientInterceptor
import com.bilibili.app.comm.bhwebview.api.IWebViewCoreFactory
import com.bilibili.app.comm.bhwebview.api.IWebViewHook
import com.bilibili.app.comm.bhwebview.api.R
import com.bilibili.app.comm.bh.interfaces.DownloadListener
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback
import com.bilibili.app.comm.bhwebview.api.interfaces.WebViewCallbackClient

@SuppressLint("ContextCast")
open class BiliWebView : FrameLayout, IBiliWebView {

    /**
     * Shared state and entry points used by every instance; nothing here works until initFactory
     * has stored a factory.
     */
    companion object {
        /**
         * Core-mode codes; 1 and 2 are also the values written to the "webkit_core_type" key by
         * forceSwitchCoreMode, and debugSwitch cycles through 0, 1 and 2.
         */
        const val CORE_MODE_EMPTY = 0
        const val CORE_MODE_EXTERNAL = 1
        const val CORE_MODE_NATIVE = 2

        /**
         * Classification set by setWebViewType after the inner view exists; 0 (no type yet) is
         * reported as "unknown".
         */
        const val WEBVIEW_TYPE_X5 = 1
        const val WEBVIEW_TYPE_SYSTEM = 2
        const val WEBVIEW_TYPE_DOWNGRADE_TO_SYSTEM = 3

        const val TAG = "BiliWebView"

        const val NATIVE = "native"

        const val KEY_GLOBAL_BH_FLAG = "global_bh_flag"

        /**
         * Read only in initView, so changing it affects views constructed afterwards and not
         * existing ones.
         */
        private var nightMode = false

        /**
         * lateinit: any access before initFactory throws UninitializedPropertyAccessException.
         */
        private lateinit var _factory: IWebViewCoreFactory

        @JvmStatic
        fun initFactory(factory: IWebViewCoreFactory) {
            _factory = factory
        }

        @JvmStatic
        fun log(): ILogDelegate {
            return _factory.log()
        }

        @JvmStatic
        val config: IConfigDelegate
            get() = _factory.config()

        @JvmStatic
        val foundation: IFoundationDelegate
            get() = _factory.getFoundation()

        /**
         * Fetches the core from the factory on every access rather than caching it.
         */
        @JvmStatic
        val cookieManager: IBiliCookieManager
            get() = _factory.getCore().cookieManager

        @JvmStatic
        fun monitor(): IWebMonitor {
            return _factory.monitor()
        }

        fun setWebContentsDebuggingEnabled(enabled: Boolean) {
            enableDebugMode(enabled)
        }

        @JvmStatic
        fun enableDebugMode(enable: Boolean) {
            _factory.getCore().enableDebugMode(enable)
        }

        @JvmStatic
        fun setGlobalBhLogDebuggable(debuggable: Boolean) {
        }

        @JvmStatic
        fun createPageMonitor(): IWebContainerMonitor {
            return _factory.createContainerMonitor()
        }

        @JvmStatic
        fun setWebViewNightMode(mode: Boolean) {
            nightMode = mode
        }

        fun isNightMode(): Boolean {
            return nightMode
        }

        /**
         * Debug only: advances the stored core type by one modulo 3 and returns a label for the
         * new value, e.g. stored 2 gives (2 + 1) % 3 = 0 and "default", stored 0 gives 1 and "X5";
         * outside debug nothing is written and a message string is returned.
         */
        @JvmStatic
        fun debugSwitch(): String {
            if (foundation.getDebug()) {
                val currentType = getCurrentCoreMode(foundation.getFapp())
                val wantType = (currentType + 1) % 3
                forceSwitchCoreMode(foundation.getFapp(), wantType)
                return when (wantType) {
                    0 -> "default"
                    1 -> "X5"
                    2 -> "system"
                    else -> "none"
                }
            }
            return "webview内核切换只在debug模式生效"
        }

        /**
         * Writes the core type to the factory's key-value store under
         * "web_core_controller"/"webkit_core_type", the same key getCurrentCoreMode reads; it does
         * not change any view that already exists.
         */
        private fun forceSwitchCoreMode(context: Context, webCoreType: Int) {
            log().i("BiliWebView", "forceSwitchToWebCore, current type = $webCoreType")
            val access = _factory.accessKv(context, true)
            access.putInt("web_core_controller", "webkit_core_type", webCoreType)
        }

        fun getCurrentCoreMode(context: Context): Int {
            val access = _factory.accessKv(context, true)
            return access.getInt("web_core_controller", "webkit_core_type")
        }

        @JvmStatic
        fun setGlobalBHFlag(enableBH: Boolean) {
            _factory.setGlobalBHFlag(enableBH)
        }

        @JvmStatic
        fun reportError(pid: String, url: String, internalUrl: String, action: String, message: String) {
            _factory.monitor().reportError(pid, url, internalUrl, action, message)
        }

        @JvmStatic
        val webHook: IWebViewHook
            get() = _factory.getWebHook()
    }

    private val logTag = TAG

    /**
     * Taken from the enableBH attribute or the factory config in applyAttributes, and read only by
     * setWebViewInterceptor.
     */
    private var enableBH: Boolean = true // 是否接入Bh

    /**
     * Elapsed-realtime bounds of initView; both stay 0 when construction fails before initView
     * finishes.
     */
    private var initStartTs = 0L
    private var initEndTs = 0L

    /**
     * Either the forced mode passed to the internal constructor or the XML kernelMode attribute,
     * defaulting to CORE_MODE_EMPTY.
     */
    private var kernelMode = CORE_MODE_EMPTY

    /**
     * Holds the ClientWrapper last handed to the inner view, so setWebViewInterceptor can hand it
     * over again.
     */
    private var webViewClient: IBiliWebViewClient? = null

    /**
     * Notified by loadUrlWithReport; cleared by destroy and removeWebBehaviorObserver.
     */
    private var behaviorObserver: IWebBehaviorObserver? = null

    /**
     * When set, loadUrl asks it first and the offline getters read module name, version and status
     * from it.
     */
    var interceptor: IWebViewClientInterceptor? = null

    /**
     * Set in initView only when the constructing context is an Activity; otherwise stays null.
     */
    var activityRef: Activity? = null

    /**
     * Internal, so only code in this module sets it; this class only reads it through
     * isCurrentPageRedirected.
     */
    internal var isPageRedirected = false

    var mWebViewCallbackClient: WebViewCallbackClient? = null

    /**
     * The engine view every call delegates to; remains null when init fails and the failure is
     * swallowed, which is why every delegate uses a null-safe call.
     */
    private var webView: IBiliWebView? = null

    /**
     * Readable from outside but written only by setWebViewType.
     */
    var webViewType = 0
        private set

    override fun getWebViewInitStartTs(): Long {
        return initStartTs
    }

    override fun getWebViewInitEndTs(): Long {
        return initEndTs
    }

    override fun getOfflineModName(): String? {
        return interceptor?.getBHModName()
    }

    override fun getOfflineModVersion(): String? {
        return interceptor?.getBHModVersion()
    }

    /**
     * Returns -1 when no interceptor is set.
     */
    override fun getOfflineStatus(): Int {
        return interceptor?.getBHOfflineStatus() ?: -1
    }

    /**
     * Each constructor runs the same three steps inside runInitSafely: applyAttributes first, so
     * any forced core type is written before pickCore is called, then creation of the inner view,
     * then initView to attach it.
     */
    constructor(context: Context) : super(context) {
        runInitSafely(context) {
            applyAttributes(context, null, android.R.attr.webViewStyle, CORE_MODE_EMPTY)
            webView = _factory.pickCore().createWebView(this, context)
            initView(context)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        runInitSafely(context) {
            applyAttributes(context, attributeSet, android.R.attr.webViewStyle, CORE_MODE_EMPTY)
            webView = _factory.pickCore().createWebView(this, context, null)
            initView(context)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        runInitSafely(context) {
            applyAttributes(context, attrs, defStyleAttr, CORE_MODE_EMPTY)
            webView = _factory.pickCore().createWebView(this, context, null, defStyleAttr)
            initView(context)
        }
    }

    // On init failure: report, switch the stored core to the system one, and rethrow only in debug
    private fun runInitSafely(context: Context, block: () -> Unit) {
        // Any Throwable from the init block, including a ClassCastException from initView's
        // ViewGroup cast, ends up here.
        try {
            block()
        } catch (e: Throwable) {
            _factory.log().e(logTag, "webview init error", e)
            showUnavailableToast()
            _factory.monitor().reportCrashInfo(e)
            // Stores core mode 2 so the failure leaves the system core as the stored choice;
            // outside debug the exception is swallowed and this view stays without an inner view.
            forceSwitchCoreMode(context, 2)
            if (foundation.getDebug()) {
                throw e
            }
        }
    }

    private fun showUnavailableToast() {
        _factory.toast().showToast(context, "当前WebView不可用，请稍后再试", Toast.LENGTH_SHORT)
    }

    /**
     * Matches the full stack trace text against three known missing-WebView-provider failures, or
     * a message containing "Package not found" ignoring case; anything else returns false.
     */
    private fun isWebViewMissingError(e: Throwable): Boolean {
        val stack = Log.getStackTraceString(e)
        return stack.contains("android.content.pm.PackageManager\$NameNotFoundException") ||
            stack.contains("java.lang.RuntimeException: Cannot load WebView") ||
            stack.contains("android.webkit.WebViewFactory\$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed") ||
            (e.message?.contains("Package not found", ignoreCase = true) == true)
    }

    /**
     * Same path as the one-argument constructor, except a non-empty coreMode overrides the XML
     * attribute and is written to storage.
     */
    internal constructor(context: Context, coreMode: Int) : super(context) {
        runInitSafely(context) {
            applyAttributes(context, null, android.R.attr.webViewStyle, coreMode)
            webView = _factory.pickCore().createWebView(this, context)
            initView(context)
        }
    }

    private fun applyAttributes(context: Context, attributeSet: AttributeSet?, themeAttr: Int, forceCoreMode: Int) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BiliWebView, themeAttr, 0)
        // A non-empty forceCoreMode wins; otherwise the attribute is read. Modes 1 and 2 are
        // persisted through forceSwitchCoreMode, while 0 leaves the stored value untouched.
        kernelMode = if (forceCoreMode != CORE_MODE_EMPTY) forceCoreMode else typedArray.getInt(R.styleable.BiliWebView_kernelMode, CORE_MODE_EMPTY)
        when (kernelMode) {
            CORE_MODE_EXTERNAL -> forceSwitchCoreMode(context, 1)
            CORE_MODE_NATIVE -> forceSwitchCoreMode(context, 2)
        }
        // Without the attribute, the factory config's enableBH value is the default.
        enableBH = typedArray.getBoolean(R.styleable.BiliWebView_enableBH, _factory.config().enableBH())
        // The TypedArray is recycled after both reads, so it must not be used past this point.
        typedArray.recycle()
    }

    private fun getWebViewTypeString() = when (webViewType) {
        WEBVIEW_TYPE_X5 -> "x5"
        WEBVIEW_TYPE_SYSTEM -> "native"
        WEBVIEW_TYPE_DOWNGRADE_TO_SYSTEM -> "native-downgrade"
        else -> "unknown"
    }

    /**
     * getIBiliWebSettings already returns a non-null value, falling back to the empty settings
     * when no inner view exists.
     */
    open fun getBiliWebSettings(): BiliWebSettings {
        return BiliWebSettings(getIBiliWebSettings() ?: EmptyKt.getEmptyIBiliWebSettings())
    }

    /**
     * Must run after webView is assigned; the constructors call it last.
     */
    fun initView(context: Context) {
        initStartTs = SystemClock.elapsedRealtime()

        // Copies this frame's own background onto the inner view.
        webView?.setWebViewBackground(background)

        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The inner view is cast to ViewGroup and added through super.addView filling the frame; a
        // core view that is not a ViewGroup throws here.
        webView?.let {
            super.addView(it as ViewGroup, layoutParams)
        }

        // default web chrome client
        webView?.setWebChromeClient(_factory.createDefaultChromeClient())

        // Classifies the core before the log line below, which prints the resulting type string.
        setWebViewType(webView)

        // The color goes on the inner view, not on this frame.
        if (nightMode) {
            getInnerView()?.setBackgroundColor(-15461356)
        }

        if (context is Activity) {
            activityRef = context
        }

        log().i(logTag, "current web core is ${getWebViewTypeString()}")

        initEndTs = SystemClock.elapsedRealtime()
    }

    /**
     * Requested X5 with the extension present gives WEBVIEW_TYPE_X5 (1), X5 without it gives
     * WEBVIEW_TYPE_DOWNGRADE_TO_SYSTEM (3), and any other core type gives WEBVIEW_TYPE_SYSTEM (2);
     * a null view leaves webViewType unchanged. Debug builds also toast the outcome.
     */
    private fun setWebViewType(webView: IBiliWebView?) {
        if (webView != null) {
            webViewType = if (webView.getCoreWebViewType() == WEBVIEW_TYPE_X5) {
                if (webView.x5WebViewExtentionExist()) {
                    if (foundation.getDebug())
                        _factory.toast().showToast(webView.getContext(), "X5", Toast.LENGTH_SHORT)
                    WEBVIEW_TYPE_X5
                } else {
                    if (foundation.getDebug())
                        _factory.toast().showToast(
                            webView.getContext(),
                            "DOWNGRADE_TO_SYSTEM",
                            Toast.LENGTH_SHORT
                        )
                    WEBVIEW_TYPE_DOWNGRADE_TO_SYSTEM
                }
            } else {
                if (foundation.getDebug())
                    _factory.toast().showToast(webView.getContext(), "SYSTEM", Toast.LENGTH_SHORT)
                WEBVIEW_TYPE_SYSTEM
            }
        }
    }

    /**
     * Order is observer, then monitor open event tagged with the type string, then web hook; all
     * three run whether or not the inner view loaded anything.
     */
    private fun loadUrlWithReport(url: String) {
        behaviorObserver?.onLoadUrl(url)
        _factory.monitor().reportOpen(url, getWebViewTypeString())
        webHook.loadUrl(url)
    }

    /**
     * Never returns null on its own, because getWebViewWrapper falls back to the empty view.
     */
    open fun getWebView(): IBiliWebView? {
        return getWebViewWrapper()
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun canGoForward(): Boolean {
        return webView?.canGoForward() ?: false
    }

    override fun goForward() {
        webView?.goForward()
    }

    override fun canGoBackOrForward(steps: Int): Boolean {
        return webView?.canGoBackOrForward(steps) ?: false
    }

    override fun goBackOrForward(steps: Int) {
        webView?.goBackOrForward(steps)
    }

    /**
     * webview加载
     */
    override fun loadUrl(url: String) {
        // A true result from shouldOverrideUrlLoading means the interceptor handled the URL and
        // the inner load is skipped; with no interceptor the URL always loads.
        interceptor?.let {
            if (!it.shouldOverrideUrlLoading(this, url)) {
                internalLoadUrl(url)
            }
        } ?: run {
            internalLoadUrl(url)
        }

        // The observer, the monitor open event and webHook.loadUrl run once here, even when the
        // interceptor consumed the URL and internalLoadUrl was skipped.
        loadUrlWithReport(url)
    }

    override fun internalLoadUrl(url: String) {
        _factory.log().i(logTag, "[${this}] internal load url: $url")
        webView?.internalLoadUrl(url)
    }

    /**
     * This overload goes straight to the inner view without consulting the interceptor, then
     * reports the load.
     */
    override fun loadUrl(url: String, headers: Map<String, String>) {
        webView?.loadUrl(url, headers)
        loadUrlWithReport(url)
    }

    override fun stopLoading() {
        webView?.stopLoading()
    }

    override fun reload() {
        _factory.log().d(logTag, "[${this}] reload url...")
        webView?.reload()
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        webView?.clearCache(includeDiskFiles)
    }

    override fun clearSslPreferences() {
        webView?.clearSslPreferences()
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String?>?) {
        webView?.evaluateJavascript(script, resultCallback)
    }

    /**
     * If resultCallback does not also implement the api ValueCallback interface, the safe cast
     * yields null and the script runs with no callback.
     */
    @Suppress("UNCHECKED_CAST")
    open fun evaluateJavascript(script: String, resultCallback: com.bilibili.app.comm.bh.interfaces.ValueCallback<String>?) {
        evaluateJavascript(script, resultCallback as? ValueCallback<String?>)
    }

    /**
     * The interface is registered both on the inner view and with the web hook.
     */
    override fun addJavascriptInterface(`object`: Any?, name: String?) {
        webView?.addJavascriptInterface(`object`, name)
        webHook.addJavascriptInterface(`object`, name)
    }

    override fun removeJavascriptInterface(interfaceName: String) {
        webView?.removeJavascriptInterface(interfaceName)
    }

    override fun getTitle(): String? {
        return webView?.title
    }

    override fun getFavicon(): Bitmap? {
        return webView?.favicon
    }

    override fun getUrl(): String? {
        return webView?.url
    }

    override fun getOriginalUrl(): String? {
        return webView?.originalUrl
    }

    override fun getProgress(): Int {
        return webView?.progress ?: 0
    }

    override fun getContentHeight(): Int {
        return webView?.contentHeight ?: 0
    }

    override fun pauseTimers() {
        webView?.pauseTimers()
    }

    override fun resumeTimers() {
        webView?.resumeTimers()
    }

    override fun getScale(): Float {
        return webView?.scale ?: 1.0f
    }

    override fun setInitialScale(scaleInPercent: Int) {
        webView?.setInitialScale(scaleInPercent)
    }

    /**
     * Destroys the inner view and drops the observer, so later loadUrl calls still report to the
     * monitor and hook but not to an observer; webView itself stays assigned.
     */
    override fun destroy() {
        webView?.destroy()
        behaviorObserver = null
    }

    override fun setVerticalTrackDrawable(drawable: Drawable?) {
        webView?.setVerticalTrackDrawable(drawable)
    }

    override fun setHorizontalTrackDrawable(drawable: Drawable?) {
        webView?.setHorizontalTrackDrawable(drawable)
    }

    override fun overlayHorizontalScrollbar(): Boolean {
        return webView?.overlayHorizontalScrollbar() ?: false
    }

    override fun overlayVerticalScrollbar(): Boolean {
        return webView?.overlayVerticalScrollbar() ?: false
    }

    override fun getBiliHitTestResult(): IBiliHitTestResult? {
        return webView?.biliHitTestResult
    }

    /**
     * Returns EmptyKt's empty view when no inner view was created.
     */
    override fun getWebViewWrapper(): IBiliWebView? {
        return webView ?: EmptyKt.getEmptyWebView()
    }

    override fun getIBiliWebSettings(): IBiliWebSettings {
        val view = webView
        return if (view != null) view.iBiliWebSettings else EmptyKt.getEmptyIBiliWebSettings()
    }

    override fun getInnerView(): View? {
        return webView?.innerView
    }

    override fun setDownloadListener(listener: DownloadListener?) {
        webView?.setDownloadListener(listener)
    }

    /**
     * A client that is already a ClientWrapper is reused as is, so setWebViewInterceptor's call
     * hands the stored wrapper straight back; anything else, including null replaced by a new
     * BiliWebViewClient, is wrapped together with this view.
     */
    override fun setWebViewClient(client: IBiliWebViewClient?) {
        val newClient = if (client is ClientWrapper) {
            client
        } else {
            ClientWrapper(client ?: BiliWebViewClient(), this)
        }
        webViewClient = newClient
        webView?.setWebViewClient(newClient)
    }

    open fun setWebViewClient(client: BiliWebViewClient) {
        setWebViewClient(client as IBiliWebViewClient)
    }

    override fun setWebViewInterceptor(newInterceptor: IWebViewClientInterceptor?) {
        // With BH disabled, the new interceptor is told to disable BH before it replaces the old
        // one; a null newInterceptor keeps the old one in place.
        if (!enableBH) {
            newInterceptor?.disableBH()
        }
        if (newInterceptor != null) {
            interceptor = newInterceptor
            // re-wrap the current client so it picks up the new interceptor
            webViewClient?.let { setWebViewClient(it) }
        }
    }

    override fun setWebChromeClient(client: IBiliWebChromeClient?) {
        // Always wraps, a null client as a plain BiliWebChromeClient, replacing the default chrome
        // client set in initView.
        webView?.setWebChromeClient(ChromeClientWrapper(client ?: BiliWebChromeClient()))
    }

    open fun setWebChromeClient(client: BiliWebChromeClient?) {
        setWebChromeClient(client as IBiliWebChromeClient?)
    }

    /**
     * Only errors that look like a missing WebView provider, as judged by isWebViewMissingError,
     * are logged and swallowed; every other exception is rethrown.
     */
    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (e: Exception) {
            if (isWebViewMissingError(e)) {
                log().e(logTag, "setOverScrollMode error", e)
                return
            }
            throw e
        }
    }

    override fun setVerticalScrollBarEnabled(enabled: Boolean) {
        webView?.setVerticalScrollBarEnabled(enabled)
    }

    override fun setHorizontalScrollBarEnabled(enabled: Boolean) {
        webView?.setHorizontalScrollBarEnabled(enabled)
    }

    /**
     * The callback client is kept in mWebViewCallbackClient as well as passed to the inner view.
     */
    override fun setWebViewCallbackClient(callbackClient: WebViewCallbackClient?) {
        this.mWebViewCallbackClient = callbackClient
        webView?.setWebViewCallbackClient(callbackClient)
    }

    open fun setWebViewCallbackClient(callbackClient: com.bilibili.app.comm.bh.interfaces.WebViewCallbackClient?) {
        setWebViewCallbackClient(callbackClient as WebViewCallbackClient?)
    }

    /**
     * Returns 0 when no inner view exists, which matches neither X5 nor system.
     */
    override fun getCoreWebViewType(): Int {
        return webView?.getCoreWebViewType() ?: 0
    }

    override fun x5WebViewExtentionExist(): Boolean {
        return webView?.x5WebViewExtentionExist() ?: false
    }

    override fun computeHorizontalScrollRange(): Int {
        return webView?.computeHorizontalScrollRange() ?: 0
    }

    override fun getParentView(): ViewParent? {
        return webView?.parentView
    }

    override fun computeVerticalScrollRange(): Int {
        return webView?.computeVerticalScrollRange() ?: 0
    }

    override fun getWebScrollX(): Int {
        return webView?.webScrollX ?: 0
    }

    override fun getWebScrollY(): Int {
        return webView?.webScrollY ?: 0
    }

    /**
     * Scrolls only the inner view and only when it is a ViewGroup; this frame's own scroll
     * position is not changed.
     */
    override fun scrollTo(x: Int, y: Int) {
        (webView as? ViewGroup)?.scrollTo(x, y)
    }

    override fun scrollBy(x: Int, y: Int) {
        (webView as? ViewGroup)?.scrollBy(x, y)
    }

    override fun super_onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        webView?.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun super_overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return webView?.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) ?: false
    }

    override fun super_computeScroll() {
        webView?.super_computeScroll()
    }

    override fun super_onTouchEvent(event: MotionEvent): Boolean {
        return webView?.super_onTouchEvent(event) ?: false
    }

    override fun super_onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        webView?.super_onScrollChanged(x, y, oldX, oldY)
    }

    override fun super_dispatchTouchEvent(event: MotionEvent): Boolean {
        return webView?.super_dispatchTouchEvent(event) ?: false
    }

    override fun super_onInterceptTouchEvent(event: MotionEvent): Boolean {
        return webView?.super_onInterceptTouchEvent(event) ?: false
    }

    override fun super_invalidate() {
        webView?.super_invalidate()
    }

    override fun setWebViewBackground(drawable: Drawable?) {
        webView?.setWebViewBackground(drawable)
    }

    override fun clearMatches() {
        webView?.clearMatches()
    }

    override fun clearFormData() {
        webView?.clearFormData()
    }

    override fun clearHistory() {
        webView?.clearHistory()
    }

    override fun copyIBiliBackForwardList(): IBiliWebBackForwardList? {
        return webView?.copyIBiliBackForwardList()
    }

    open fun copyBiliBackForwardList(): BiliWebBackForwardList {
        return InnerBiliWebBackForwardList(webView)
    }

    override fun documentHasImages(messageToReturn: Message?) {
        webView?.documentHasImages(messageToReturn)
    }

    override fun removeWebBehaviorObserver() {
        behaviorObserver = null
    }

    override fun isDebuggable(): Boolean {
        return webView?.isDebuggable() ?: false
    }

    override fun flingScroll(x: Int, y: Int) {
        webView?.flingScroll(x, y)
    }

    override fun computeHorizontalScrollOffset(): Int {
        return webView?.computeHorizontalScrollOffset() ?: 0
    }

    override fun computeVerticalScrollOffset(): Int {
        return webView?.computeVerticalScrollOffset() ?: 0
    }

    override fun computeHorizontalScrollExtent(): Int {
        return webView?.computeHorizontalScrollExtent() ?: 0
    }

    override fun computeVerticalScrollExtent(): Int {
        return webView?.computeVerticalScrollExtent() ?: 0
    }

    override fun zoomIn(): Boolean {
        return webView?.zoomIn() ?: false
    }

    override fun zoomOut(): Boolean {
        return webView?.zoomOut() ?: false
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        webView?.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        webView?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun setDebuggable(enabled: Boolean) {
        webView?.setDebuggable(enabled)
    }

    override fun pageUp(top: Boolean): Boolean {
        return webView?.pageUp(top) ?: false
    }

    override fun pageDown(bottom: Boolean): Boolean {
        return webView?.pageDown(bottom) ?: false
    }

    override fun requestFocusNodeHref(hrefMsg: Message?) {
        webView?.requestFocusNodeHref(hrefMsg)
    }

    override fun requestImageRef(msg: Message?) {
        webView?.requestImageRef(msg)
    }

    override fun invokeZoomPicker() {
        webView?.invokeZoomPicker()
    }

    override fun isCurrentPageRedirected(): Boolean {
        return isPageRedirected
    }

    /**
     * The listener goes to the inner view when it is a ViewGroup, not to this frame; otherwise it
     * is dropped.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        (webView as? ViewGroup)?.setOnTouchListener(listener)
    }

    override fun setOnLongClickListener(listener: View.OnLongClickListener) {
        (webView as? ViewGroup)?.setOnLongClickListener(listener)
    }

    override fun setWebBehaviorObserver(observer: IWebBehaviorObserver?) {
        this.behaviorObserver = observer
    }

    /**
     * Resolves one history entry at construction: a null index picks the current item, while a
     * given index picks that item and falls back to the current item when the lookup returns null.
     * With a null list every getter returns null.
     */
    private class InnerBiliWebHistoryItem(
        temp: IBiliWebBackForwardList?,
        index: Int?
    ) : BiliWebHistoryItem() {
        private val historyItem: IBiliWebHistoryItem? = if (index != null) {
            temp?.getItemAtIndex(index) ?: temp?.currentItem
        } else {
            temp?.currentItem
        }

        override fun getFavicon(): Bitmap? {
            return historyItem?.itemFavicon
        }

        override fun getOriginalUrl(): String? {
            return historyItem?.itemOriginalUrl
        }

        override fun getTitle(): String? {
            return historyItem?.itemTitle
        }

        override fun getUrl(): String? {
            return historyItem?.itemUrl
        }

        fun getItem(): IBiliWebHistoryItem? {
            return historyItem
        }
    }

    /**
     * Takes a single copy of the inner view's back/forward list at construction, so later
     * navigation does not change it; with no inner view the size and current index are 0.
     */
    private class InnerBiliWebBackForwardList(view: IBiliWebView?) : BiliWebBackForwardList() {
        private val backForwardList: IBiliWebBackForwardList? = view?.copyIBiliBackForwardList()
        override fun getCurrentIndex(): Int {
            return backForwardList?.currentIndex ?: 0
        }

        override fun getCurrentItem(): BiliWebHistoryItem {
            // A new history item is built on every call rather than cached.
            return InnerBiliWebHistoryItem(backForwardList, null)
        }

        override fun getItemAtIndex(index: Int): BiliWebHistoryItem {
            return InnerBiliWebHistoryItem(backForwardList, index)
        }

        override fun getSize(): Int {
            return backForwardList?.size ?: 0
        }

        fun getTemp(): IBiliWebBackForwardList? {
            return backForwardList
        }
    }

    /**
     * Hit-test type codes using the same numbering as android.webkit.WebView.HitTestResult, from 0
     * for unknown to 9 for editable text.
     */
    object BiliHitTestResult {
        const val UNKNOWN_TYPE = 0
        const val ANCHOR_TYPE = 1
        const val PHONE_TYPE = 2
        const val GEO_TYPE = 3
        const val EMAIL_TYPE = 4
        const val IMAGE_TYPE = 5
        const val IMAGE_ANCHOR_TYPE = 6
        const val SRC_ANCHOR_TYPE = 7
        const val SRC_IMAGE_ANCHOR_TYPE = 8
        const val EDIT_TEXT_TYPE = 9
    }

}
