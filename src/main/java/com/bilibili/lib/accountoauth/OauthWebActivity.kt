/*
 * Shows the authorization web page in a BiliWebView. Its JsBridge routes authorize-code calls to
 * OauthActivityHandler and global calls to ActivityGlobalHost, both bound to this activity.
 * onCreate completes the URL from OAuthSession, inflates the layout, configures the view and loads
 * the address passed through ServerUrl.map, and onDestroy tears the bridge down.
 */
package com.bilibili.lib.accountoauth

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bh.BiliWebViewClient
import com.bilibili.app.comm.bh.interfaces.WebResourceRequest
import com.bilibili.lib.accountoauth.jsbridge.ActivityGlobalHost
import com.bilibili.lib.accountoauth.jsbridge.AuthorizeCodeHandler
import com.bilibili.lib.accountoauth.jsbridge.GlobalHandler
import com.bilibili.lib.accountoauth.jsbridge.JsBridge
import com.bilibili.lib.accountoauth.jsbridge.OauthActivityHandler
import com.bilibili.okretro.utils.ServerUrl

class OauthWebActivity : Activity() {

    private var webView: BiliWebView? = null
    private var bridge: JsBridge? = null
    private var url = "https://passport.bilibili.com/register/oauth2.html#/auth?client_id="

    private fun createBridge(father: BiliWebView): JsBridge {
        return JsBridge.Builder(father)
            .setAuthFactory(AuthorizeCodeHandler.AuthorizeCodeFactory(OauthActivityHandler(this)))
            .setGlobalFactory(GlobalHandler.GlobalFactory(ActivityGlobalHost(this)))
            .build()
    }

    /**
     * Must run after onCreate assigns webView, because webView!! throws if the layout has no such
     * view. The bridge is built last, once the client and settings are in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView?.setWebViewClient(OauthWebViewClient())
        val settings = webView?.getBiliWebSettings()
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = true
        settings?.displayZoomControls = false
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
        settings?.javaScriptEnabled = true
        settings?.allowFileAccess = false
        settings?.domStorageEnabled = true
        settings?.userAgentString = settings?.userAgentString + " os/android BiliApp/1.0.0"
        webView?.removeJavascriptInterface("searchBoxJavaBridge_")
        webView?.removeJavascriptInterface("accessibility")
        webView?.removeJavascriptInterface("accessibilityTraversal")
        bridge = createBridge(webView!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // url is an instance field that ends with the client_id parameter, so each activity
        // instance appends the client id and session id once. OAuthManager must have set them
        // beforehand, or empty values are sent.
        url += "${OAuthSession.clientId}&session_id=${OAuthSession.sessionId}"
        Log.d("oauth", "url is: $url")
        setContentView(R.layout.app_layout_activity_oauth_web)
        webView = findViewById(R.id.webview)
        setupWebView()
        webView!!.loadUrl(ServerUrl.map(url))
    }

    override fun onDestroy() {
        super.onDestroy()
        bridge?.destroy()
    }

    companion object

    /**
     * Returning false from both overloads lets the WebView load every navigation itself.
     */
    private class OauthWebViewClient : BiliWebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: BiliWebView?,
            request: WebResourceRequest?
        ): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: BiliWebView?, url: String?): Boolean {
            return false
        }
    }
}
