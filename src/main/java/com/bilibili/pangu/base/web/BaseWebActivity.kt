/*
 * Hosts a BiliWebView inside an activity, wiring its settings, clients, JavaScript bridge and a
 * page-performance monitor around a layout, view and URL that a subclass supplies. onCreate runs
 * in a fixed order: it reads the URL, inflates the layout, fetches the view, calls
 * onPrepareWebView (observer, settings, interface removal, clients and bridge) and finally calls
 * onStartLoadUrl. The inner clients feed page timing, offline and error data into the shared
 * monitor and forward page events to the overridable hooks. Registered WebHandlers may claim URL
 * loads. Activity results go first to the bridge, then to the file chooser, then to the default
 * handling.
 */
package com.bilibili.pangu.base.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.LayoutRes
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bh.BiliWebViewClient
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient
import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient
import com.bilibili.app.comm.bh.report.IPerformanceReporter
import com.bilibili.app.comm.bhwebview.api.IWebBehaviorObserver
import com.bilibili.app.comm.bhwebview.api.IWebContainerMonitor
import com.bilibili.app.comm.bhwebview.api.interfaces.SslError
import com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse
import com.bilibili.base.connectivity.ConnectivityMonitor
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.web.bridge.JsBridgeAbilityBehavior
import com.bilibili.pangu.base.web.bridge.JsBridgeCallHandlerAbility
import com.bilibili.pangu.base.web.bridge.JsBridgeCallHandlerGlobal
import com.bilibili.pangu.base.web.bridge.JsBridgeCallHandlerNet
import com.bilibili.pangu.base.web.bridge.JsBridgeGlobalBehavior
import java.util.Locale
import tv.danmaku.android.log.BLog

/**
 * 使用方法：
 * 1. 在XML中申明BiliWebView，并在#getBiliWebView()方法中返回该实例。务必直接返回，不对该实例做任何操作
 * 2. 配置JsBridge能力 #onConfigureJsBridge()方法（Optional）
 * 3. 监听WebView生命周期事件 #onPageStarted()/#onPageFinished()（Optional）
 * 4. 开始加载URL #onStartLoadUrl
 */
abstract class BaseWebActivity : BaseAppCompatActivity(), IPerformanceReporter {
    /**
     * Uses the runtime subclass's simple name; anonymous subclasses have none, so the fallback
     * string is used.
     */
    private val containerName: String = this::class.simpleName ?: "BaseWebActivity"
    /**
     * One monitor per activity, created at construction but only initialised in onCreate; client
     * callbacks and onDestroy write into it.
     */
    private val webContainerMonitor: IWebContainerMonitor = BiliWebView.createPageMonitor()

    private val webViewClient: IBiliWebViewClient = DefaultWebViewClient()
    /**
     * Typed as the interface, so onActivityResult checks for DefaultWebChromeClient before routing
     * file-chooser results to it.
     */
    private val webChromeClient: IBiliWebChromeClient = DefaultWebChromeClient()
    private val downloadListener: DownloadListener = DownloadListener()
    /**
     * Assigned only by initJsBridge at the end of onPrepareWebView; reading it earlier throws,
     * which onDestroy catches.
     */
    private lateinit var jsBridgeProxy: JsBridgeProxy

    private val webHandlers = arrayListOf<WebHandler>()
    /**
     * Must be called after onCreate has assigned webView, because onRegister receives it. A
     * handler already in the list (by equals) is ignored and not registered twice; otherwise it is
     * appended and consulted in insertion order by shouldOverrideUrlLoading.
     */
    fun addWebHandler(handler: WebHandler) {
        if (webHandlers.contains(handler)) {
            return
        }
        webHandlers.add(handler)
        handler.onRegister(this, this@BaseWebActivity.webView)
    }

    /**
     * 在指定的XML布局文件中申明WebView，从子类中返回该WebView实例
     */
    abstract fun getBiliWebView(): BiliWebView


    /**
     * XML layout reference
     */
    @LayoutRes
    abstract fun getContentViewId(): Int

    /**
     * Url for current activity
     */
    abstract fun getWebUrl(): String?

    /**
     * Configure Java script's callable interface
     */
    protected open fun onConfigureJsBridge(builder: JsBridgeProxy.Builder) {
    }


    /**
     * Assigned from getBiliWebView inside onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var webView: BiliWebView

    /**
     * Called while current WebView's process started
     */
    protected open fun onPageStarted(view: BiliWebView?, url: String?, bitmap: Bitmap?) {
    }

    /**
     * Called while current WebView's process finished
     */
    protected open fun onPageFinished(view: BiliWebView?, url: String?) {
    }

    /**
     * Called while current WebView's loading progress changed
     */
    protected open fun onProgressChanged(view: BiliWebView?, progress: Int) {
    }

    /**
     * Called while current WebView's called to notify title changed
     */
    protected open fun onReceivedTitle(view: BiliWebView?, title: String?) {
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden, and text zoom is
        // fixed at 100 percent.
        val webSettings = webView.iBiliWebSettings
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.useWideViewPort = true
        webSettings.setLoadWithOverviewMode(true)
        webSettings.javaScriptEnabled = true
        webSettings.setAllowFileAccess(false)
        webSettings.textZoom = 100
        webSettings.domStorageEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        // The final agent is the default one, adjusted, plus key/value tokens. For example, a
        // default "Foo QQBrowser" lacks "Mobile" and becomes "Foo QQBrowser Mobile". Every "QQ" is
        // then removed, giving "Foo Browser Mobile", before the app, device, network and locale
        // tokens are appended. build/ and BiliApp/ both carry versionCode.
        val defaultUserAgent = webSettings.userAgentString

        var ua = defaultUserAgent
        if (!defaultUserAgent.contains("Mobile")) {
            ua += " Mobile"
        }
        ua = ua.replace("QQ", "")
        webSettings.userAgentString = ua +
                " os/android" +
                " model/" + Build.MODEL +
                " build/" + Foundation.instance().apps.versionCode +
                " osVer/" + Build.VERSION.RELEASE +
                " sdkInt/" + Build.VERSION.SDK_INT +
                " network/" + getNetworkType() +
                " BiliApp/" + Foundation.instance().apps.versionCode +
                " mobi_app/" + Foundation.instance().apps.mobiApp +
                " channel/" + Foundation.instance().apps.channel +
                " Buvid/" + BuvidHelper.getBuvid() +
                " innerVer/" + Foundation.instance().apps.internalVersionCode +
                " c_locale/" + getCurrentLocale() +
                " s_locale/" + getSystemLocale()
    }

    /**
     * The default factories are registered first. The subclass hook runs before build, so anything
     * it adds to the builder is included in the proxy; build must come last.
     */
    private fun initJsBridge() {
        val builder = JsBridgeProxy.Builder(webView)
                .registerGlobalJsBridgeHandlerFactory(JsBridgeCallHandlerGlobal.JsBridgeHandleGlobalFactoryV2(
                        JsBridgeGlobalBehavior(this)
                ))
                .registerNetJsBridgeHandlerFactory(JsBridgeCallHandlerNet.JsBridgeHandleNetFactoryV2())
                .registerAbilityJsBridgeHandlerFactory(
                        JsBridgeCallHandlerAbility.JsBridgeHandleAbilityFactoryV2(
                                null,
                                this,
                                JsBridgeAbilityBehavior(this)
                        )
                )

        // Allow developer config
        onConfigureJsBridge(builder)
        jsBridgeProxy = builder.build()
    }

    // Maps the connectivity monitor's network type to the code reported in the user agent
    private fun getNetworkType(): Int {
        // For example, network 1 reports 2, network 2 reports 1, and any other value reports 0.
        return when (ConnectivityMonitor.getInstance().network) {
            1 -> 2
            2 -> 1
            else -> 0
        }
    }

    private fun initWebView() {
        webView = getBiliWebView()
    }

    /**
     * Reads the first locale of the system Resources configuration: the locales list on API 24+,
     * and the single locale field before that. Any exception is logged and yields an empty string,
     * so the user agent still builds.
     */
    private fun getCurrentLocale(): String {
        return try {
            localeToString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0]
            } else {
                Resources.getSystem().configuration.locale
            })
        } catch (e: Exception) {
            BLog.e("getCurrentLocale:", e)
            ""
        }
    }

    /**
     * Unlike getCurrentLocale, this takes the JVM default locale; failures likewise give an empty
     * string.
     */
    private fun getSystemLocale(): String {
        return try {
            localeToString(Locale.getDefault())
        } catch (e: Exception) {
            BLog.e("getSystemLocale:", e)
            ""
        }
    }

    /**
     * For example, language zh with script Hans and country CN gives "zh-Hans_CN", and en with
     * country US and no script gives "en_US". An empty country leaves a trailing underscore, such
     * as "en_".
     */
    private fun localeToString(locale: Locale?): String {
        if (locale == null) {
            return ""
        }
        val language = locale.language
        val script = locale.script
        val country = locale.country
        return if (TextUtils.isEmpty(script)) {
            "${language}_${country}"
        } else {
            "${language}-${script}_${country}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container init timestamp is taken after super.onCreate, so the base activity's own
        // setup is not counted.
        val initStartTs = SystemClock.elapsedRealtime()
        webContainerMonitor.init()
        webContainerMonitor.setContainerName(containerName)
        webContainerMonitor.setContainerInitStart(initStartTs)


        val url = getWebUrl()

        // Logic start and end bracket only layout inflation and view lookup; preparing the view
        // and starting the load fall outside them.
        webContainerMonitor.setLogicStart(SystemClock.elapsedRealtime())
        setContentView(getContentViewId())
        initWebView()
        webContainerMonitor.setLogicEnd(SystemClock.elapsedRealtime())
        // Preparation must precede the load so the clients, settings and bridge are in place when
        // the first request starts.
        onPrepareWebView()
        onStartLoadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reported after super.onDestroy on every destroy, whatever state the page reached.
        webContainerMonitor.report("error_user_abort")
        // The proxy is absent if onPrepareWebView was overridden without calling super, or if
        // onCreate stopped earlier; that case is logged rather than thrown.
        try {
            jsBridgeProxy.onDestroy()
        } catch (e: UninitializedPropertyAccessException) {
            BLog.e(containerName, e.message)
        }
    }

    /**
     * Called before load URL, allow user to configure WebView before dependencies called
     */
    protected open fun onPrepareWebView() {
        // Subclasses overriding this must call super, otherwise no clients, settings, bridge or
        // monitor observer are installed. On each loadUrl the observer records the origin URL
        // (skipping null or empty) and the view's init timestamps and type.
        webView.setWebBehaviorObserver(object : IWebBehaviorObserver {
            override fun onLoadUrl(url: String?) {
                if (!TextUtils.isEmpty(url)) {
                    webContainerMonitor.setOriginUrl(url)
                }
                webContainerMonitor.setWebViewInitStart(webView.webViewInitStartTs)
                webContainerMonitor.setWebViewInitEnd(webView.webViewInitEndTs)
                webContainerMonitor.setWebViewType(webView.webViewType)

            }
        })
        configureWebSettings()
        // Drops any JavaScript interface registered under these three names before a page can
        // load.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(webChromeClient)
        webView.setDownloadListener(downloadListener)
        // The bridge is built last, after the clients are set on the view.
        initJsBridge()
    }


    /**
     * URL load logic, developer could override this to use BiliWebView#post/BiliWebView#postUrl
     */
    protected open fun onStartLoadUrl(url: String?) {
        // A null URL is loaded as an empty string.
        webView.loadUrl(url.orEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The bridge gets first claim, and a true result consumes the result entirely. Code 0xff
        // matches the request code used by onShowFileChooser.
        if (jsBridgeProxy.onActivityResult(requestCode, resultCode, data)) return
        if (requestCode == 0xff
                && webChromeClient is DefaultWebChromeClient) {
            (webChromeClient as DefaultWebChromeClient).onReceiveFile(resultCode, data)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back walks the web history first and finishes the activity once none is left;
        // super.onBackPressed is not called.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    inner class DefaultWebViewClient : BiliWebViewClient() {
        override fun shouldOverrideUrlLoading(view: BiliWebView?, url: String?): Boolean {
            // Only non-redirect navigations close the previous page's measurement: the monitor
            // reports, then takes the new URL as origin. A null view skips this, since null ==
            // false is false.
            if (view?.isCurrentPageRedirected == false) {
                webContainerMonitor.report()
                if (!TextUtils.isEmpty(url)) {
                    webContainerMonitor.setOriginUrl(url)
                }
            }
            //如果 shouldOverrideUrlLoading 返回 true，则拦截该链接不再跳转，自行处理
            webHandlers.forEach {
                if (it.shouldOverrideUrlLoading(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(webView: BiliWebView?, url: String?) {
            // Records the load end and whether the page was redirected, then lets the base client
            // run before the subclass hook.
            webContainerMonitor.setLoadEnd(SystemClock.elapsedRealtime())
            webContainerMonitor.setRedirect(webView!!.isCurrentPageRedirected)
            super.onPageFinished(webView, url)
            this@BaseWebActivity.onPageFinished(webView, url)
        }

        override fun onPageStarted(webView: BiliWebView?, url: String?, bitmap: Bitmap?) {
            // Offline fields come from the view; a null mod name or version becomes the string
            // "null" through the template.
            webContainerMonitor.setLoadStart(SystemClock.elapsedRealtime())
            webContainerMonitor.setOffline(webView!!.offlineStatus)
            webContainerMonitor.setModName("${webView.offlineModName}")
            webContainerMonitor.setModVersion("${webView.offlineModVersion}")
            super.onPageStarted(webView, url, bitmap)
            this@BaseWebActivity.onPageStarted(webView, url, bitmap)
        }

        override fun onReceivedError(view: BiliWebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Both onReceivedError overloads record the numeric error code. The legacy one takes
            // it from errorCode, and the request-based one records it only when an error object is
            // given.
            webContainerMonitor.setErrorType(errorCode)
        }

        override fun onReceivedHttpError(view: BiliWebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if (errorResponse != null) {
                // For example, a 404 response is recorded as "http_code_404"; a null response
                // records nothing.
                webContainerMonitor.setErrorTypeStr("http_code_${errorResponse.statusCode}")
            }
        }

        override fun onReceivedSslError(view: BiliWebView?, handler: SslErrorHandler?, error: SslError?) {
            // The base handler runs first; a null error is recorded as "error_ssl_null".
            super.onReceivedSslError(view, handler, error)
            webContainerMonitor.setErrorTypeStr("error_ssl_${error?.primaryError}")
        }

        override fun onReceivedError(view: BiliWebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (error != null) {
                webContainerMonitor.setErrorType(error.errorCode)
            }
        }

    }

    inner class DefaultWebChromeClient : BaseImgChooserChromeClient() {
        override fun onProgressChanged(view: BiliWebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Base progress handling runs before the subclass hook, while titles go straight to
            // the hook.
            this@BaseWebActivity.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: BiliWebView?, title: String?) {
            this@BaseWebActivity.onReceivedTitle(view, title)
        }

        override fun onShowFileChooser(intent: Intent?): Boolean {
            try {
                // A null intent returns false without launching anything, and a missing target
                // activity also returns false. Otherwise the result comes back through
                // onActivityResult under code 0xff.
                this@BaseWebActivity.startActivityForResult(intent ?: return false, 0xff)
                return true
            } catch (e: ActivityNotFoundException) {
                return false
            }
        }

        override fun getContext(): Context {
            // Returns the application context from Foundation, while getHostActivity supplies this
            // activity.
            return Foundation.instance().app
        }

        override fun getHostActivity(): Activity? {
            return this@BaseWebActivity
        }

    }


    inner class DownloadListener : com.bilibili.app.comm.bh.interfaces.DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String,
                                     mimetype: String, contentLength: Long) {
        }

    }

    override fun putH5PerformanceParams(params: MutableMap<String, String>?) {
        // Forwards the page's performance parameters to the shared monitor.
        webContainerMonitor.reportH5("", params)
    }
}
