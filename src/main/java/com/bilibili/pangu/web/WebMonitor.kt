/*
 * Reports web view health as tracking events through BiliWebView.config.reportTrackT: opens,
 * errors, offline hits, renderer termination, crashes, per-request URLs and page load timing. It
 * also injects a load-report script into pages. Most reports return early unless
 * enableMonitorReport is on, and reportHttpUrl checks enableHttpFFMonitor instead. reportCrashInfo
 * and reportPerformance have no such check. The singleton holds one originUrl; setting it lets
 * reportPerformance send once, after which reset clears it. The script is read on a background
 * task and evaluated on the UI thread.
 */
package com.bilibili.pangu.web

import android.os.Build
import android.text.TextUtils
import android.util.Log
import bolts.Task
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bh.IBiliWebView
import com.bilibili.app.comm.bhwebview.api.IWebMonitor
import com.bilibili.commons.io.IOUtils
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object WebMonitor : IWebMonitor {
    const val TAG = "PanguWebMonitor"
    /**
     * Event id shared by most reports; HTTP requests use their own id, and crashes use
     * EVENT_WEBVIEW_CRASH_INFO as the event id itself.
     */
    private const val NEURON_EVENT_ID = "public.webview.bhperformance.track"
    private const val NEURON_HTTP_EVENT_ID = "public.apm.tracker.http"
    /**
     * Pool, mod and file name passed to getModFile; the file name doubles as the asset name.
     */
    private const val JS_POOL_NAME = "fe"
    private const val JS_MOD_NAME = "app-load-report"
    private const val JS_FILE_NAME = "app-load-report.js"
    private const val EVENT_WEBVIEW_OPEN = "webview_open"
    private const val EVENT_WEBVIEW_ERROR = "webview_error"
    private const val EVENT_WEBVIEW_CRASH_INFO = "webview_crash_info"
    private const val EVENT_WEBVIEW_OFFLINE = "webview_offline"
    private const val EVENT_WEBVIEW_RECEIVE_TERMINATE = "webview_receive_terminate"
    /**
     * Starts empty, so reportPerformance does nothing until originUrl is set to a non-blank URL.
     */
    private var _url: String? = ""
    /**
     * Only stored and returned through redirectFlag; nothing else here reads it.
     */
    private var _redirectFlag = false

    private val isHttpMonitorEnabled: Boolean
        get() = BiliWebView.config.enableHttpFFMonitor()

    private val isMonitorReportEnabled: Boolean
        get() = BiliWebView.config.enableMonitorReport()

    override fun injectJs(view: BiliWebView) {
        if (!isMonitorReportEnabled) {
            return
        }
        Log.d(TAG, "Inject, start")
        // 执行注入js
        injectScript(view, openInjectStream())
    }

    override fun reportError(url: String?, type: String?, category: String?, errorCode: String?, errMsg: String?) {
        if (!isMonitorReportEnabled) {
            return
        }
        // Null arguments stay null in the map and are passed to reportTrackT as they are.
        val map = hashMapOf(
                "event" to EVENT_WEBVIEW_ERROR,
                "type" to type,
                "url" to url,
                "category" to category,
                "error_code" to errorCode,
                "message" to errMsg,
        )
        BiliWebView.config.reportTrackT(NEURON_EVENT_ID, map)
    }

    override fun reportCrashInfo(error: Throwable) {
        // Sent whatever the monitor switch says. A null message becomes "" and the full stack
        // trace goes along as text.
        val map = hashMapOf(
                "error_message" to (error.message ?: ""),
                "error_stack" to error.stackTraceToString()
        )
        BiliWebView.config.reportTrackT(EVENT_WEBVIEW_CRASH_INFO, map)
    }

    override fun reportOpen(url: String?, reason: String?) {
        if (!isMonitorReportEnabled) {
            return
        }
        // tbs_core_version is always sent as "0".
        val map = hashMapOf(
                "event" to EVENT_WEBVIEW_OPEN,
                "type" to reason,
                "url" to url,
                "tbs_core_version" to "0"
        )
        BiliWebView.config.reportTrackT(NEURON_EVENT_ID, map)
    }

    override fun reportOffline(key: String?, urlCategory: String?, urlContentType: String?, stack: String?) {
        if (!isMonitorReportEnabled) {
            return
        }
        // Fields are reused: the content type goes in error_code and the stack goes in message.
        val map = hashMapOf(
                "event" to EVENT_WEBVIEW_OFFLINE,
                "url" to key,
                "category" to urlCategory,
                "error_code" to urlContentType,
                "message" to stack
        )
        BiliWebView.config.reportTrackT(NEURON_EVENT_ID, map)
    }

    override fun reportHttpUrl(url: String?, realUrl: String?, offline: Boolean) {
        if (!isHttpMonitorEnabled) {
            return
        }
        val map = hashMapOf(
                "origin_url" to url,
                "real_url" to realUrl,
                // 来自 WebView 标识，统一设为 1
                "from_h5" to "1",
        )
        if (offline) {
            // The key is left out entirely for online loads rather than set to "0".
            map["offline"] = "1"
        }
        BiliWebView.config.reportTrackT(NEURON_HTTP_EVENT_ID, map)
        Log.d(TAG, "neuron reportHttpUrl: $map")
    }

    override fun reportPerformance(timing: String?) {
        // One report per origin URL. After sending, reset clears _url, so a second timing is
        // dropped until originUrl is set again.
        if (timing == null || _url.isNullOrBlank()) {
            return
        }
        val map = hashMapOf(
                "event" to "webview_performance",
                "load_duration" to timing,
                "url" to _url
        )
        BiliWebView.config.reportTrackT(NEURON_EVENT_ID, map)
        // Clearing _url drops any later timing for the same page.
        this.reset()
        Log.d(TAG, "reported:$_url $timing")
    }

    override fun reportRenderProcessGone(message: String?) {
        if (!isMonitorReportEnabled) {
            return
        }
        val map = hashMapOf(
                "event" to EVENT_WEBVIEW_RECEIVE_TERMINATE,
                "message" to message
        )
        BiliWebView.config.reportTrackT(NEURON_EVENT_ID, map)
    }

    override var originUrl: String?
        get() = _url
        set(url) {
            // Null or blank values also keep reportPerformance silent.
            _url = url
        }

    override var redirectFlag: Boolean
        get() = _redirectFlag
        set(flag) {
            _redirectFlag = flag
        }

    override fun reset() {
        this._url = ""
    }

    /**
     * Returns null when the source cannot be opened; the failure is only logged, and closing falls
     * to injectScript.
     */
    private fun openInjectStream(): InputStream? {
        var streamTmp: InputStream? = null
        try {
            val file = BiliWebView.config.getModFile(JS_POOL_NAME, JS_MOD_NAME, JS_FILE_NAME)
            // Prefer the mod's script, fall back to the bundled asset
            streamTmp = if (file != null) {
                FileInputStream(file)
            } else {
                val context = BiliWebView.foundation.fapp
                context.assets.open(JS_FILE_NAME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "get js input stream failed, ${e.localizedMessage}")
        }
        return streamTmp
    }

    private fun injectScript(view: IBiliWebView, stream: InputStream?) {
        // No stream means nothing to inject.
        stream ?: return
        // Reads the whole script off the UI thread. An IOException yields null, and the stream is
        // closed in finally on both paths.
        Task.callInBackground {
            try {
                return@callInBackground IOUtils.toString(stream, "UTF-8")
            } catch (e: IOException) {
                Log.e(TAG, "convert input stream to string failed, ${e.localizedMessage}")
                return@callInBackground null
            } finally {
                try {
                    stream.close()
                } catch (ignore: IOException) {
                }
            }
        }.continueWith({
            // A null or empty script is skipped.
            val js = it.result
            if (!TextUtils.isEmpty(js)) {
                // evaluateJavascript exists from KitKat; on older versions the script is never
                // run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        view.evaluateJavascript(js, null)
                    } catch (e: Exception) {
                        Log.e(TAG, "evaluateJavascript fail!${e.localizedMessage}")
                        e.printStackTrace()
                    }
                }
            }
            // The continuation's result is unused.
            null
        }, Task.UI_THREAD_EXECUTOR)
    }
}
