/*
 * Wraps an IBiliWebChromeClient and forwards almost every callback to it unchanged, returning
 * whatever the wrapped client returns. Two callbacks behave differently. Console messages at
 * WARNING or ERROR level are first logged with their source id, and are then still passed to the
 * wrapped client. Permission requests never reach the wrapped client; they go to
 * BiliWebView.config instead. The wrapper keeps no state of its own beyond the delegate and a log
 * tag, so the order of calls is whatever the WebView delivers.
 */
package com.bilibili.app.comm.bh

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View

import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient
import com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage
import com.bilibili.app.comm.bh.interfaces.GeolocationPermissionsCallback
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest
import com.bilibili.app.comm.bhwebview.api.interfaces.JsPromptResult
import com.bilibili.app.comm.bhwebview.api.interfaces.JsResult
import com.bilibili.app.comm.bhwebview.api.interfaces.QuotaUpdater
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback

/**
 * Every override except onPermissionRequest ends in a call to the same-named method on client, so
 * wrapping never changes a return value.
 */
class ChromeClientWrapper(val client: IBiliWebChromeClient) : IBiliWebChromeClient {

    /**
     * Used only as the log tag for console messages in onConsoleMessage.
     */
    private val tag = "ChromeClientWrapper"
    override fun getDefaultVideoPoster(): Bitmap? {
        return client.defaultVideoPoster
    }

    override fun getVideoLoadingProgressView(): View? {
        return client.videoLoadingProgressView
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        client.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: BiliWebView?) {
        client.onCloseWindow(window)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message skips logging but is still handed to the delegate as null.
        consoleMessage?.let {
            // Only WARNING and ERROR levels are logged; messages at any other level pass to the
            // delegate without a log line.
            if (it.messageLevel() == ConsoleMessage.MessageLevel.WARNING
                || it.messageLevel() == ConsoleMessage.MessageLevel.ERROR
            ) {
                // Logged at debug level through BiliWebView.log(); the line carries the source id
                // and text but not the level or line number.
                BiliWebView.log().d(tag, "sourceId = ${it.sourceId()}, message = ${it.message()}")
            }
        }
        // Logging has no effect on the result: the delegate alone decides whether the message
        // counts as handled.
        return client.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(view: BiliWebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: QuotaUpdater?
    ) {
        return client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        return client.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        client.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        return client.onHideCustomView()
    }

    override fun onJsAlert(view: BiliWebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(view: BiliWebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(view: BiliWebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: BiliWebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        return client.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsTimeout(): Boolean {
        return client.onJsTimeout()
    }

    override fun onPermissionRequest(request: IPermissionRequest?, activity: Activity?) {
        // The wrapped client's onPermissionRequest is never called. A non-null request goes to the
        // shared BiliWebView.config together with the activity, which may be null. A null request
        // is dropped with no response.
        request?.let { BiliWebView.config.onPermissionRequest(it, activity) }
    }

    override fun onProgressChanged(view: BiliWebView?, newProgress: Int) {
        return client.onProgressChanged(view, newProgress)
    }

    override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: QuotaUpdater?) {
        return client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
    }

    override fun onReceivedIcon(view: BiliWebView?, icon: Bitmap?) {
        return client.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: BiliWebView?, title: String?) {
        return client.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: BiliWebView?, url: String?, precomposed: Boolean) {
        return client.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: BiliWebView?) {
        return client.onRequestFocus(view)
    }

    override fun onShowCustomView(view: View?, callback: IBiliWebChromeClient.CustomViewCallback?) {
        return client.onShowCustomView(view, callback)
    }

    override fun onShowFileChooser(webview: BiliWebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: IBiliWebChromeClient.FileChooserParams?): Boolean {
        return client.onShowFileChooser(webview, filePathCallback, fileChooserParams)
    }

    override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        return client.openFileChooser(uploadFile, acceptType, capture)
    }

    /**
     * This three-argument overload forwards to the delegate's matching overload with
     * screenOrientation, not to the two-argument onShowCustomView.
     */
    override fun onShowCustomView(
        view: View?,
        screenOrientation: Int,
        callback: IBiliWebChromeClient.CustomViewCallback?) {
        client.onShowCustomView(view, screenOrientation, callback)
    }
}
