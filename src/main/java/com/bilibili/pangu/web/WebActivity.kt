/*
 * Shows a web page in a BiliWebView with a toolbar, a progress bar and an optional share button,
 * all set by query parameters of the launching URL. getWebUrl takes the URL from the "url" extra
 * or the intent data and stores it in uri. isNavHidden, isShareEnabled and loadWebHandlers read
 * uri, and so does getContentViewId, so the layout choice depends on getWebUrl having run first.
 * onCreate finds the views before the window, toolbar and handler steps use them. A global layout
 * listener resizes the content frame when the soft keyboard covers the window, and sharing gets a
 * snapshot of the page through obtainWebBitmap.
 */
package com.bilibili.pangu.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.web.BaseWebActivity
import com.bilibili.pangu.base.web.JsBridgeProxy
import com.bilibili.pangu.share.SharingHelper
import com.bilibili.pangu.support.WalletReporter
import com.bilibili.pangu.web.bridge.factory.JsBridgeCallHandlerAuthFactory
import com.bilibili.pangu.web.handler.WebHandlerCentral

class WebActivity : BaseWebActivity() {
    private lateinit var decorView: ViewGroup
    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar
    private lateinit var backIcon: ImageView
    private lateinit var titleView: PanguTextView
    private lateinit var shareIcon: ImageView
    private lateinit var progressBar: ProgressBar

    /**
     * Visible frame height seen by the last resizeForKeyboard run that made a change; the same
     * height again skips the relayout.
     */
    private var lastVisibleHeight = 0
    /**
     * Cached by obtainWebBitmap and never cleared, so every share after the first reuses the first
     * capture, even if the page has changed since.
     */
    private var webBitmap: Bitmap? = null
    /**
     * Built on the first share click; it is handed obtainWebBitmap as its way to get a snapshot.
     */
    private val sharingHelper by lazy { SharingHelper(this, this::obtainWebBitmap) }
    private var uri = Uri.EMPTY

    override fun getBiliWebView(): BiliWebView = findViewById(R.id.webview)

    /**
     * The extra wins over intent data. With neither, this returns an empty string and leaves uri
     * unchanged.
     */
    override fun getWebUrl(): String {
        val url = intent.getStringExtra(KEY_URL)
        url?.let {
            uri = Uri.parse(it)
            return it
        }
        val deliverUri = intent.data
        deliverUri?.let {
            uri = it
            return it.toString()
        }
        return ""
    }

    private val isNavHidden: Boolean
        get() = uri.isHierarchical && uri.getQueryParameter("navhide") == "true"

    private val isShareEnabled: Boolean
        get() = uri.isHierarchical && uri.getQueryParameter("share") == "true"

    override fun onConfigureJsBridge(builder: JsBridgeProxy.Builder) {
        builder.registerAuthJsBridgeHandlerFactory(JsBridgeCallHandlerAuthFactory())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run first, since the next three steps use the lateinit views it assigns.
        initViews()
        initWindow()
        initToolbar()
        loadWebHandlers()
    }

    override fun getContentViewId(): Int {
        return if (isShareEnabled) R.layout.activity_web_share else R.layout.activity_web
    }

    override fun onProgressChanged(view: BiliWebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressBar.progress = newProgress
    }

    override fun onReceivedTitle(view: BiliWebView?, title: String?) {
        super.onReceivedTitle(view, title)
        titleView.text = title
    }

    override fun onPageStarted(view: BiliWebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: BiliWebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.GONE
        // The share icon shows only once a page has finished loading, and only when share=true.
        if (isShareEnabled) {
            shareIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The first call renders the page on the UI thread, caches the bitmap and runs the callback
     * there. Later calls reuse the cached bitmap and run the callback on the caller's thread.
     */
    internal fun obtainWebBitmap(action: (Bitmap) -> Unit) {
        val bitmap = webBitmap
        if (bitmap != null) {
            action.invoke(bitmap)
        } else {
            // Drawing the view needs the UI thread. Two calls made before the cache is filled each
            // capture a bitmap, and the later one stays cached.
            runOnUiThread {
                val result = captureWebBitmap()
                webBitmap = result
                action.invoke(result)
            }
        }
    }

    /**
     * 软键盘处理，解决键盘弹出之后页面挤压的显示问题
     */
    private fun resizeForKeyboard() {
        val linearLayoutParams = decorView.layoutParams
        val visibilityHeight = visibleHeight
        if (visibilityHeight == lastVisibleHeight) {
            return
        }
        val rootHeight = rootView.rootView.height
        val heightDiff = rootHeight - visibilityHeight
        // The keyboard counts as open when over a quarter of the window is hidden. Example: root
        // 2000, visible 1200, diff 800 > 500, so height becomes 1200 plus the status bar height;
        // visible 1900 gives diff 100, which restores MATCH_PARENT.
        if (heightDiff > rootHeight / 4) {
            linearLayoutParams.height = rootHeight - heightDiff + Bar.getStatusBarHeight(this)
            // A layout request made during a pass, or when none is pending, is posted so that it
            // runs after the current pass.
            if (decorView.isInLayout || !decorView.isLayoutRequested) {
                decorView.post { decorView.requestLayout() }
            } else {
                decorView.requestLayout()
            }
        } else {
            linearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            rootView.requestLayout()
        }
        // Updated on both branches, so the next call can skip an unchanged height.
        lastVisibleHeight = visibilityHeight
    }

    @SuppressLint("InflateParams")
    private fun initViews() {
        // The activity's content frame; resizeForKeyboard changes its layout params.
        decorView = findViewById(android.R.id.content)
        toolbar = findViewById(R.id.toolbar)
        rootView = findViewById(R.id.root)
        backIcon = toolbar.findViewById(R.id.iv_back)
        titleView = toolbar.findViewById(R.id.tv_toolbar_title)
        shareIcon = toolbar.findViewById(R.id.iv_share)
        progressBar = findViewById(R.id.progress_bar)
    }

    /**
     * Height of the window area not covered by system bars or the keyboard.
     */
    private val visibleHeight: Int
        get() {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            return r.bottom - r.top
        }

    private fun captureWebBitmap(): Bitmap {
        // Captures only the measured, visible size. A view not yet measured has zero size, and
        // createBitmap throws for that.
        val bitmap = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        webView.draw(canvas)
        return bitmap
    }

    private fun loadWebHandlers() {
        // The same opaque-URI guard as the query flags.
        if (!uri.isHierarchical) return
        val handlerIds = uri.getQueryParameter("handler_id")
        handlerIds?.let {
            // The whole handler_id value is passed to findHandlersByIds as one string.
            WebHandlerCentral.INSTANCE.findHandlersByIds(handlerIds).forEach {
                addWebHandler(it)
            }
        }
        if (uri.getQueryParameter("refresh_when_realname") == "true") {
            WebHandlerCentral.INSTANCE.findHandlerById("refresh_when_realname")?.let { addWebHandler(it) }
        }
    }

    private fun initToolbar() {
        // navhide=true hides the whole toolbar, including the back button.
        toolbar.visibility = if (isNavHidden) View.GONE else View.VISIBLE
        backIcon.setOnClickListener { onBackPressed() }
        if (isShareEnabled) {
            // The listener is attached only when sharing is on; the click is reported after the
            // dialog is shown.
            shareIcon.setOnClickListener {
                sharingHelper.showShareDialog()
                WalletReporter.reportWebShareClick()
            }
        }
    }

    private fun initWindow() {
        // The window draws under both system bars, then rootView is padded so that content stays
        // clear of them.
        Bar.transparentStatusBar(window)
        Bar.paddingByStatusBar(rootView)
        Bar.transparentNavigationBar(window)
        Bar.paddingByNavBar(rootView)
        // Fires on every layout pass; resizeForKeyboard ignores passes where the visible height is
        // unchanged.
        rootView.viewTreeObserver.addOnGlobalLayoutListener { resizeForKeyboard() }
    }

    companion object {
        /**
         * The intent extra that getWebUrl reads first.
         */
        const val KEY_URL = "url"
    }
}
