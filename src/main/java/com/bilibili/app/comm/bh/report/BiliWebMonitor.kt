/*
 * Sends WebView events to the tracking delegate in WebConfig and injects a load-report script into
 * pages. The static error, open, offline and render-gone reports pass through shouldReport, which
 * needs both the remote flag and the local enableReport switch; HTTP URL reports check a separate
 * flag. The singleton carries url. injectJs reads the script from a mod file given by the config
 * delegate, or from the bundled asset, and evaluates it in the view. reportPerformance later sends
 * the load duration with that url and then clears it, so each url is sent once.
 */
package com.bilibili.app.comm.bh.report

import android.os.Build
import android.text.TextUtils
import android.util.Log

import bolts.Task

import com.bilibili.app.comm.bh.IBiliWebView
import com.bilibili.app.comm.bh.utils.WebConfig
import com.bilibili.app.comm.bh.utils.WebCoreController
import com.bilibili.commons.io.IOUtils
import com.bilibili.lib.foundation.Foundation
import com.tencent.smtt.sdk.WebView

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class BiliWebMonitor private constructor() {
    /**
     * Prefers the mod file returned by the config delegate and falls back to the asset with the
     * same file name. Any exception, such as a missing asset, is logged and gives null, which
     * injectScript treats as nothing to inject.
     */
    private fun openJsStream(): InputStream? {
        return try {
            val mod = WebConfig.configDelegate.getModFile(JS_POOL_NAME, JS_MOD_NAME, JS_FILE_NAME)
            if (mod != null) {
                FileInputStream(mod)
            } else {
                Foundation.instance().app.assets.open(JS_FILE_NAME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "get js input stream failed, ${e.localizedMessage}")
            null
        }
    }

    private fun injectScript(view: IBiliWebView, inputStream: InputStream?) {
        if (inputStream == null) {
            return
        }

        // The first lambda reads the whole stream as UTF-8 and closes it in finally whatever the
        // outcome, so this method owns the stream once it is passed in; a read failure yields a
        // null string.
        val js = Task.e<String> {
            try {
                IOUtils.toString(inputStream, "UTF-8")
            } catch (e: IOException) {
                Log.e(TAG, "convert input stream to string failed, ${e.localizedMessage}")
                null
            } finally {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
            }
        }

        // The second lambda reads injectJS from t.r(). A null or empty script is skipped, and
        // evaluation runs only on KitKat or later. Errors from evaluateJavascript are logged, not
        // rethrown, and the lambda returns null.
        js.j({ t ->
            val injectJS = t.r()

            @Suppress("SENSELESS_COMPARISON")
            if (!TextUtils.isEmpty(injectJS)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(injectJS!!, null)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "evaluateJavascript fail!${e.localizedMessage}")
                    e.printStackTrace()
                }
            }
            null
        }, Task.k)
    }

    /**
     * Page URL attached to the performance event; it is assigned from outside and set back to an
     * empty string after each performance report.
     */
    var url: String? = null

    fun injectJs(view: IBiliWebView) {
        // Nothing is read or injected unless both the remote flag and enableReport are on.
        if (!shouldReport()) {
            return
        }

        Log.d(TAG, "Inject, start")

        val inputStream = openJsStream()
        injectScript(view, inputStream)
    }

    /**
     * Sends with no flag check. A null message becomes an empty string, so error_message is always
     * present.
     */
    fun reportCrashInfo(throwable: Throwable) {
        val params = HashMap<String, String?>()
        params["error_message"] = if (throwable.message == null) "" else throwable.message
        params["error_stack"] = throwable.stackTraceToString()
        WebConfig.configDelegate.reportTrackT(EVENT_WEBVIEW_CRASH_INFO, params)
    }

    fun reportPerformance(loadDuration: String?) {
        // Nothing is sent when loadDuration is null or url is null or blank. For example, right
        // after reset() url is "", so a call with "1200" is dropped. This path checks no feature
        // flag.
        if (loadDuration == null || url.isNullOrBlank()) {
            return
        }

        val params = HashMap<String, String?>()
        params["event"] = "webview_performance"
        params["load_duration"] = loadDuration
        params["url"] = url
        WebConfig.configDelegate.reportTrackT(NEURON_EVENT_ID, params)
        // Clearing url here means a repeated call for the same page sends nothing until url is
        // assigned again.
        reset()
        Log.d(TAG, "reported:$url $loadDuration")
    }

    fun reset() {
        url = ""
    }

    /**
     * The instance is created on the first read of instance, through JVM class initialisation of
     * this holder.
     */
    private object Holder {
        val INSTANCE = BiliWebMonitor()
    }

    companion object {
        // Category
        const val CATEGORY_COMMON = "common"
        const val CATEGORY_FILE_DOWNGRADE = "file_down"
        const val CATEGORY_SSL = "ssl"
        const val CATEGORY_HTTP = "http"
        const val CATEGORY_PARAM = "param"
        const val CATEGORY_FALLBACK = "fallback"
        const val CATEGORY_OFFLINE_DOWNGRADE = "downgrade"

        // Code
        const val ERROR_DOWNGRADE_SUCCESS = "0"
        const val ERROR_DOWNGRADE_FAIL = "1"

        const val TAG = "BiliWebMonitor"
        private const val FF_KEY = "ff_webview_monitor_enable"
        private const val HTTP_FF_KEY = "ff_webview_tracker_http"

        private const val EVENT_WEBVIEW_RECEIVE_TERMINATE = "webview_receive_terminate"
        private const val EVENT_WEBVIEW_CRASH_INFO = "webview_crash_info"
        private const val EVENT_WEBVIEW_ERROR = "webview_error"
        private const val EVENT_WEBVIEW_OFFLINE = "webview_offline"
        private const val EVENT_WEBVIEW_OPEN = "webview_open"

        private const val JS_POOL_NAME = "fe"
        private const val JS_MOD_NAME = "app-load-report"
        private const val JS_FILE_NAME = "app-load-report.js"

        private const val NEURON_EVENT_ID = "public.webview.bhperformance.track"
        private const val NEURON_HTTP_EVENT_ID = "public.apm.tracker.http"

        var redirectFlag = false
        /**
         * The local switch, on by default, is combined with the remote flag in shouldReport. Since
         * it lives in the companion, setEnableReport changes it for every later report from any
         * caller.
         */
        private var enableReport = true
        var originUrl = ""

        /**
         * Both flag properties are evaluated again on each access, not cached, so a flag change
         * applies to the next report.
         */
        private val isMonitorEnabled: Boolean
            get() = WebConfig.ab.invoke(FF_KEY, false)

        private val isHttpTrackEnabled: Boolean
            get() = WebConfig.ab.invoke(HTTP_FF_KEY, false)

        private fun shouldReport(): Boolean {
            return isMonitorEnabled && enableReport
        }

        fun setEnableReport(enable: Boolean) {
            enableReport = enable
        }

        @JvmStatic
        val instance: BiliWebMonitor
            get() = Holder.INSTANCE

        fun reportRenderProcessGone(message: String?) {
            if (!shouldReport()) {
                return
            }

            val params = HashMap<String, String?>()
            params["event"] = EVENT_WEBVIEW_RECEIVE_TERMINATE
            params["message"] = message
            WebConfig.configDelegate.reportTrackT(NEURON_EVENT_ID, params)
        }

        fun reportError(url: String?, type: String?, category: String?, errorCode: String?, message: String?) {
            if (!shouldReport()) {
                return
            }

            val params = HashMap<String, String?>()
            params["event"] = EVENT_WEBVIEW_ERROR
            params["type"] = type
            params["url"] = url
            params["category"] = category
            params["error_code"] = errorCode
            params["message"] = message
            WebConfig.configDelegate.reportTrackT(NEURON_EVENT_ID, params)
        }

        fun reportOpen(url: String?, type: String?) {
            if (!shouldReport()) {
                return
            }

            val params = HashMap<String, String?>()
            params["event"] = EVENT_WEBVIEW_OPEN
            params["type"] = type
            params["url"] = url
            // When X5 is not enabled, the version is 0, so such reports carry tbs_core_version
            // "0".
            val version: Int = if (WebCoreController.shouldEnableX5()) {
                WebView.getTbsCoreVersion(Foundation.instance().app)
            } else {
                0
            }
            params["tbs_core_version"] = version.toString()
            WebConfig.configDelegate.reportTrackT(NEURON_EVENT_ID, params)
        }

        fun reportOffline(url: String?, category: String?, errorCode: String?, message: String?) {
            if (!shouldReport()) {
                return
            }

            val params = HashMap<String, String?>()
            params["event"] = EVENT_WEBVIEW_OFFLINE
            params["url"] = url
            params["category"] = category
            params["error_code"] = errorCode
            params["message"] = message
            WebConfig.configDelegate.reportTrackT(NEURON_EVENT_ID, params)
        }

        fun reportHttpUrl(originUrl: String?, realUrl: String?, offline: Boolean = false) {
            // Gated only by the HTTP flag, not by shouldReport, so disabling enableReport does not
            // stop these reports.
            if (!isHttpTrackEnabled) {
                return
            }

            val params = HashMap<String, String?>()
            params["origin_url"] = originUrl
            params["real_url"] = realUrl
            // from_h5 is always "1", and offline is added only when true, so a missing key means
            // the request was not offline.
            params["from_h5"] = "1"
            if (offline) {
                params["offline"] = "1"
            }
            WebConfig.configDelegate.reportTrackT(NEURON_HTTP_EVENT_ID, params)
            Log.d(TAG, "neuron reportHttpUrl: $params")
        }
    }
}
