/*
 * Collects timing marks and attributes for one WebView page load, turns them into a string map and
 * sends it through WebConfig.configDelegate.reportTrackT. Callers fill the public fields as the
 * page goes through container init, WebView init, load and logic phases, then call report,
 * reportH5 or reportInstantEvent, each of which calls reset after sending. report and reportH5
 * first pass canReport and hand reportTrackT a lambda reading an AB flag, while reportInstantEvent
 * skips canReport and passes a lambda returning true. webProcStart and webProcEnd sit in the
 * companion, so every instance shares them and reset leaves them untouched.
 */
package com.bilibili.app.comm.bh.report

import android.os.SystemClock
import com.bilibili.app.comm.bh.utils.WebConfig
import tv.danmaku.android.log.BLog

class WebPerformanceReporter {
    companion object {

        /**
         * When environment equals this value, canReport returns false, which stops report and
         * reportH5; reportInstantEvent does not consult it.
         */
        const val ENV_NOT_REPORT = "noReport"

        private const val KEY_EVENT = "event"
        private const val KEY_ORIGIN_URL = "origin_url"
        private const val KEY_IS_REDIRECT = "is_redirect"
        private const val KEY_ERROR_TYPE = "error_type"
        private const val KEY_WEBVIEW_TYPE = "webview_type"
        private const val KEY_CONTAINER_INIT_START = "container_init_start"
        private const val KEY_CONTAINER_INIT_END = "container_init_end"
        private const val KEY_WEBVIEW_INIT_START = "webview_init_start"
        private const val KEY_WEBVIEW_INIT_END = "webview_init_end"
        private const val KEY_LOAD_START = "load_start"
        private const val KEY_LOAD_FINISH = "load_finish"
        private const val KEY_EXTRA = "extra"
        private const val KEY_LOGIC_START = "logic_start"
        private const val KEY_LOGIC_END = "logic_end"
        private const val KEY_IS_OFFLINE = "is_offline"
        private const val KEY_OFFLINE_MOD_NAME = "offline_mod_name"
        private const val KEY_OFFLINE_MOD_VERSION = "offline_mod_version"
        private const val KEY_CLOSE_TIME = "close_time"
        private const val KEY_WEB_PROC_START = "web_proc_start"
        private const val KEY_WEB_PROC_END = "web_proc_end"
        private const val KEY_BIZ_NAME = "biz_name"
        private const val KEY_CONTAINER_NAME = "container_name"
        private const val KEY_IS_PRELOAD = "is_preload"
        private const val KEY_GSR = "gsr"
        private const val KEY_GSR_HASH= "gsr_hash"
        /**
         * Event name for report and reportInstantEvent, and for reportH5 when its biz argument is
         * null or blank.
         */
        private const val EVENT_BH_PERFORMANCE = "public.webview.bhperformance.track"

        /**
         * Shared by all instances and never cleared by reset; only reportInstantEvent sends these
         * two, and its log line uses webProcStart as the start of the duration.
         */
        var webProcStart: Long = 0
        var webProcEnd: Long = 0
    }

    /**
     * Fixed per instance and sent under KEY_EVENT by report and reportH5; reportInstantEvent sends
     * its own event name instead.
     */
    val event = "webview_bhperformance"
    var environment: String? = null // 上报环境，可在页面启动时设置为ENV_NOT_REPORT，不进行性能检测
    var originUrl: String = ""
    var isRedirect: Boolean = false
    var errorType: String? = null
    var webviewType: Int = 0
    var containerInitStart: Long = 0
    var containerInitEnd: Long = 0
    var webviewInitStart: Long = 0
    var webviewInitEnd: Long = 0
    var loadStart: Long = 0
    var loadEnd: Long = 0
    var extra: String? = null
    var logicStart: Long = 0
    var logicEnd: Long = 0
    var isOffline: Int = 0
    var modName: String? = null
    var modVersion: String? = null
    var isPreload: Boolean = false
    var gsr: Int = 0
    var gsrHash: String? = null
    /**
     * Cleared by init but not by reset, so a name set once for a container survives every report.
     */
    var containerName: String = ""
    var bizName: String = ""

    /**
     * Used only inside the lambda given to reportTrackT, so the flag (default false) is read when
     * the delegate invokes it, not when the params are built.
     */
    private fun isPerformanceTrackEnabled(): Boolean =
        WebConfig.ab("webview_enable_performance_track", false)

    /**
     * With no error, a non-blank URL and a non-zero loadStart are both required: errorType null,
     * loadStart 0 gives false; errorType "error_timeout", loadStart 0 and a non-blank URL gives
     * true.
     */
    private fun canReport(): Boolean {
        return if (environment == ENV_NOT_REPORT) {
            false
        } else {
            if (errorType.isNullOrBlank()) {
                originUrl.isNotBlank() && loadStart != 0L
            } else {
                // 对需要上报错误性能的页面，只要有URL，就进行错误性能上报
                originUrl.isNotBlank()
            }
        }
    }

    /**
     * Clears per-page fields through reset and then containerName, which reset keeps.
     */
    fun init() {
        reset()
        containerName = ""
    }

    /**
     * Unlike report, this sends logicEnd itself under KEY_LOGIC_END, sends no close time, and may
     * use a caller-chosen event name; a null errorType is sent as the string "null" by toString.
     */
    fun reportH5(biz: String?, extraMap: Map<String, String>) {
        if (!canReport()) return
        val params = mutableMapOf<String, String?>(
            KEY_EVENT to event,
            KEY_ORIGIN_URL to originUrl,
            KEY_IS_REDIRECT to if (isRedirect) "1" else "0",
            KEY_ERROR_TYPE to errorType.toString(),
            KEY_WEBVIEW_TYPE to webviewType.toString(),
            KEY_CONTAINER_INIT_START to containerInitStart.toString(),
            KEY_CONTAINER_INIT_END to containerInitEnd.toString(),
            KEY_WEBVIEW_INIT_START to webviewInitStart.toString(),
            KEY_WEBVIEW_INIT_END to webviewInitEnd.toString(),
            KEY_LOAD_START to loadStart.toString(),
            KEY_LOAD_FINISH to loadEnd.toString(),
            KEY_LOGIC_START to logicStart.toString(),
            KEY_LOGIC_END to logicEnd.toString(),
            KEY_EXTRA to extra,
            KEY_IS_OFFLINE to isOffline.toString(),
            KEY_OFFLINE_MOD_NAME to modName,
            KEY_OFFLINE_MOD_VERSION to modVersion,
            KEY_BIZ_NAME to bizName,
            KEY_CONTAINER_NAME to containerName,
            KEY_IS_PRELOAD to if (isPreload) "1" else "0",
            KEY_GSR to gsr.toString(),
            KEY_GSR_HASH to gsrHash,
        )
        // Added after the standard keys, so an extraMap entry with the same key, such as "extra",
        // replaces the built value.
        params.putAll(extraMap)
        // A null or blank biz falls back to the default event name; any other value becomes the
        // event name passed to reportTrackT.
        val usedBiz = if (biz.isNullOrBlank()) EVENT_BH_PERFORMANCE else biz
        WebConfig.configDelegate.reportTrackT(usedBiz, params) {
            isPerformanceTrackEnabled()
        }
        // Clears fields only after reportTrackT returns, so a second call without new data fails
        // canReport because originUrl is empty.
        reset()
    }


    /**
     * 瞬时性能测试上报
     */
    fun reportInstantEvent() {
        // No canReport check here, so this sends even with environment set to ENV_NOT_REPORT or an
        // empty URL; KEY_CLOSE_TIME is taken from elapsedRealtime at call time.
        val params = mutableMapOf<String, String?>(
            KEY_EVENT to "webview_instant_event",
            KEY_ORIGIN_URL to originUrl,
            KEY_IS_REDIRECT to if (isRedirect) "1" else "0",
            KEY_ERROR_TYPE to errorType.toString(),
            KEY_WEBVIEW_TYPE to webviewType.toString(),
            KEY_CONTAINER_INIT_START to containerInitStart.toString(),
            KEY_CONTAINER_INIT_END to containerInitEnd.toString(),
            KEY_WEBVIEW_INIT_START to webviewInitStart.toString(),
            KEY_WEBVIEW_INIT_END to webviewInitEnd.toString(),
            KEY_LOAD_START to loadStart.toString(),
            KEY_LOAD_FINISH to loadEnd.toString(),
            KEY_LOGIC_START to logicStart.toString(),
            KEY_LOGIC_END to loadEnd.toString(),    // logicEnd字段使用loadEnd来标识
            KEY_EXTRA to extra,
            KEY_IS_OFFLINE to isOffline.toString(),
            KEY_OFFLINE_MOD_NAME to modName,
            KEY_OFFLINE_MOD_VERSION to modVersion,
            KEY_CLOSE_TIME to SystemClock.elapsedRealtime().toString(),
            KEY_BIZ_NAME to bizName,
            KEY_CONTAINER_NAME to containerName,
            KEY_IS_PRELOAD to if (isPreload) "1" else "0",
            KEY_GSR to gsr.toString(),
            KEY_GSR_HASH to gsrHash,
            KEY_WEB_PROC_START to webProcStart.toString(),
            KEY_WEB_PROC_END to webProcEnd.toString()
        )
        // The logged duration is loadEnd minus the shared webProcStart, e.g. loadEnd 1500 and
        // webProcStart 1000 log 500.
        BLog.i("WebPerformanceReporter", "web proc start: $webProcStart, web proc end: $webProcEnd, con start: $containerInitStart,con end: $containerInitEnd, load start: $loadStart, load end: $loadEnd, duration: ${loadEnd - webProcStart}")
        // The lambda always returns true, so this report does not depend on the AB flag that gates
        // report and reportH5.
        WebConfig.configDelegate.reportTrackT(EVENT_BH_PERFORMANCE, params) {
            true
        }
        reset()
    }

    /**
     * 清理数据
     */
    fun reset() {
        // Leaves containerName, modName, modVersion and the companion webProc fields as they are;
        // init also clears containerName.
        originUrl = ""
        isRedirect = false
        errorType = null
        webviewType = 0
        containerInitStart = 0
        containerInitEnd = 0
        webviewInitStart = 0
        webviewInitEnd = 0
        loadStart = 0
        loadEnd = 0
        extra = null
        logicStart = 0
        logicEnd = 0
        isOffline = 0
        bizName = ""
        isPreload = false
        gsr = 0
        gsrHash = null
        environment = null
    }

    /**
     * Codes -1 to -16 map to names; null or any other code leaves errorType null, which canReport
     * then treats as a page without error.
     */
    fun setErrorType(errorCode: Int?) {
        errorType = when (errorCode) {
            -1 -> "error_unknown"
            -2 -> "error_host_lookup"
            -3 -> "error_unsupported_auth_scheme"
            -4 -> "error_authentication"
            -5 -> "error_proxy_authentication"
            -6 -> "error_connect"
            -7 -> "error_io"
            -8 -> "error_timeout"
            -9 -> "error_redirect_loop"
            -10 -> "error_unsupported_scheme"
            -11 -> "error_failed_ssl_handshake"
            -12 -> "error_bad_url"
            -13 -> "error_file"
            -14 -> "error_file_not_found"
            -15 -> "error_too_many_requests"
            -16 -> "error_unsafe_resource"
            else -> null
        }
    }

    /**
     * JvmOverloads also gives Java callers a no-argument report that passes a null biz.
     */
    @JvmOverloads
    fun report(biz: String? = null) {
        if (!canReport()) {
            return
        }
        // Here biz does not rename the event: a non-blank biz replaces errorType under
        // KEY_ERROR_TYPE, e.g. report("x") sends error_type "x", and KEY_LOGIC_END carries loadEnd
        // rather than logicEnd.
        val params = mutableMapOf<String, String?>(
            KEY_EVENT to event,
            KEY_ORIGIN_URL to originUrl,
            KEY_IS_REDIRECT to if (isRedirect) "1" else "0",
            KEY_ERROR_TYPE to (if (biz != null && biz.isNotBlank()) biz else { errorType.toString() }),
            KEY_WEBVIEW_TYPE to webviewType.toString(),
            KEY_CONTAINER_INIT_START to containerInitStart.toString(),
            KEY_CONTAINER_INIT_END to containerInitEnd.toString(),
            KEY_WEBVIEW_INIT_START to webviewInitStart.toString(),
            KEY_WEBVIEW_INIT_END to webviewInitEnd.toString(),
            KEY_LOAD_START to loadStart.toString(),
            KEY_LOAD_FINISH to loadEnd.toString(),
            KEY_LOGIC_START to logicStart.toString(),
            KEY_LOGIC_END to loadEnd.toString(),
            KEY_EXTRA to extra,
            KEY_IS_OFFLINE to isOffline.toString(),
            KEY_OFFLINE_MOD_NAME to modName,
            KEY_OFFLINE_MOD_VERSION to modVersion,
            KEY_CLOSE_TIME to SystemClock.elapsedRealtime().toString(),
            KEY_BIZ_NAME to bizName,
            KEY_CONTAINER_NAME to containerName,
            KEY_IS_PRELOAD to if (isPreload) "1" else "0",
            KEY_GSR to gsr.toString(),
            KEY_GSR_HASH to gsrHash,
        )
        // Sent under the fixed default event name and gated by the AB flag lambda, as in reportH5.
        WebConfig.configDelegate.reportTrackT(EVENT_BH_PERFORMANCE, params) {
            isPerformanceTrackEnabled()
        }
        // Clears the page fields after sending, so the next page must set originUrl and loadStart
        // again before canReport lets it through.
        reset()
    }
}
