/*
 * Collects timing marks and status for one web container page load, then sends them as a single
 * tracking event. Callers push values through the setters as the container, the WebView and the
 * page go through their stages. One of the three report methods then builds an ordered string map
 * and passes it to BiliWebView.config.reportTrackT. report and reportH5 send only if shouldReport
 * passes, while reportInstantEvent always sends. Every report path ends with reset, so the next
 * load starts from zeroed fields.
 */
package com.bilibili.pangu.web

import android.os.SystemClock
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bhwebview.api.IWebContainerMonitor

/**
 * Holds mutable state for one load at a time, so calls for two loads must not interleave on one
 * instance.
 */
class WebPerformanceReporter : IWebContainerMonitor {

    companion object {
        private const val EVENT_BH_PERFORMANCE = "public.webview.bhperformance.track"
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
        private const val KEY_LOGIC_START = "logic_start"
        private const val KEY_LOGIC_END = "logic_end"
        private const val KEY_EXTRA = "extra"
        private const val KEY_IS_OFFLINE = "is_offline"
        private const val KEY_OFFLINE_MOD_NAME = "offline_mod_name"
        private const val KEY_OFFLINE_MOD_VERSION = "offline_mod_version"
        private const val KEY_CLOSE_TIME = "close_time"
        private const val KEY_BIZ_NAME = "biz_name"
        private const val KEY_CONTAINER_NAME = "container_name"
        private const val KEY_IS_PRELOAD = "is_preload"
        private const val KEY_WEB_PROC_START = "web_proc_start"
        private const val KEY_WEB_PROC_END = "web_proc_end"
        /**
         * These live on the companion, so all instances share them, reset never clears them, and
         * only reportInstantEvent reads them.
         */
        var webProcStart: Long = 0L
        var webProcEnd: Long = 0L
    }

    /**
     * Sent as the event key by report and reportH5; reportInstantEvent uses its own literal
     * instead.
     */
    val event = "webview_bhperformance"
    private var originUrl = ""
    private var redirect = false
    private var errorType: String? = null
    private var webViewType = 0
    /**
     * For every timestamp field, 0 means not recorded, and shouldReport relies on that for
     * loadStart.
     */
    private var containerInitStart: Long = 0L
    private var containerInitEnd: Long = 0L
    private var webViewInitStart: Long = 0L
    private var webViewInitEnd: Long = 0L
    private var loadStart: Long = 0L
    private var loadEnd: Long = 0L
    /**
     * Public and written directly by callers; reset sets it back to null.
     */
    var extra: String? = null
    private var logicStart: Long = 0L
    private var logicEnd: Long = 0L
    private var offline: Int = 0
    private var modName: String? = null
    private var modVersion: String? = null
    /**
     * reset leaves this alone, so the name carries across reports until init clears it.
     */
    private var containerName: String = ""
    /**
     * Public like extra; reset sets it back to an empty string.
     */
    var bizName: String = ""
    private var preload: Boolean = false
    /**
     * Only the exact value "noReport" affects anything, and it blocks report and reportH5.
     */
    private var environment: String? = null

    private fun isPerformanceReportEnabled(): Boolean {
        // Read lazily inside the lambdas passed to reportTrackT, so the switch is evaluated there
        // and not when the map is built.
        return BiliWebView.config.enablePerformanceReport()
    }

    // Without an error, a report also needs a recorded load start.
    private fun shouldReport(): Boolean {
        // For example, environment "noReport" with a full URL and an error still sends nothing.
        if (environment == "noReport") {
            return false
        }

        // With an error set, a URL alone is enough, so a load that failed before loadStart was
        // recorded can still be reported.
        return if (!errorType.isNullOrBlank()) {
            originUrl.isNotBlank()
        } else {
            originUrl.isNotBlank() && loadStart != 0L
        }
    }

    override fun init() {
        // Unlike a bare reset, this also clears containerName, so call it when a new container
        // starts.
        reset()
        containerName = ""
    }

    override fun report() {
        report(null)
    }

    override fun report(forceErrorType: String?) {
        if (!shouldReport()) {
            return
        }

        // A LinkedHashMap keeps the keys in insertion order for the tracker.
        val map = LinkedHashMap<String, String?>()
        map[KEY_EVENT] = event
        map[KEY_ORIGIN_URL] = originUrl
        map[KEY_IS_REDIRECT] = if (redirect) "1" else "0"
        // A blank override falls back to the stored error, and a null errorType becomes the string
        // "null" through toString.
        map[KEY_ERROR_TYPE] = if (forceErrorType.isNullOrBlank()) {
            errorType.toString()
        } else {
            forceErrorType
        }
        map[KEY_WEBVIEW_TYPE] = webViewType.toString()
        map[KEY_CONTAINER_INIT_START] = containerInitStart.toString()
        map[KEY_CONTAINER_INIT_END] = containerInitEnd.toString()
        map[KEY_WEBVIEW_INIT_START] = webViewInitStart.toString()
        map[KEY_WEBVIEW_INIT_END] = webViewInitEnd.toString()
        map[KEY_LOAD_START] = loadStart.toString()
        map[KEY_LOAD_FINISH] = loadEnd.toString()
        map[KEY_LOGIC_START] = logicStart.toString()
        map[KEY_LOGIC_END] = loadEnd.toString()
        map[KEY_EXTRA] = extra
        map[KEY_IS_OFFLINE] = offline.toString()
        map[KEY_OFFLINE_MOD_NAME] = modName
        map[KEY_OFFLINE_MOD_VERSION] = modVersion
        // The close time is taken at send time from SystemClock.elapsedRealtime, milliseconds
        // since boot.
        map[KEY_CLOSE_TIME] = SystemClock.elapsedRealtime().toString()
        map[KEY_BIZ_NAME] = bizName
        map[KEY_CONTAINER_NAME] = containerName
        map[KEY_IS_PRELOAD] = if (preload) "1" else "0"
        // The map is passed as it stands, including null values for extra and the offline module
        // fields.
        BiliWebView.config.reportTrackT(EVENT_BH_PERFORMANCE, map) { isPerformanceReportEnabled() }
        // Clearing after sending stops a second call from resending the same load. A skipped
        // report leaves the state in place.
        reset()
    }

    override fun reset() {
        // modName, modVersion and containerName are not touched here, so they carry into the next
        // report until set again.
        originUrl = ""
        redirect = false
        errorType = null
        webViewType = 0
        containerInitStart = 0L
        containerInitEnd = 0L
        webViewInitStart = 0L
        webViewInitEnd = 0L
        loadStart = 0L
        loadEnd = 0L
        extra = null
        logicStart = 0L
        logicEnd = 0L
        offline = 0
        bizName = ""
        preload = false
        environment = null
    }

    override fun setContainerInitEnd(containerInitEnd: Long) {
        this.containerInitEnd = containerInitEnd
    }

    override fun setContainerInitStart(containerInitStart: Long) {
        this.containerInitStart = containerInitStart
    }

    override fun setContainerName(containerName: String) {
        this.containerName = containerName
    }

    override fun setEnvironment(environment: String?) {
        this.environment = environment
    }

    override fun setErrorType(code: Int?) {
        // Codes -1 through -16 map to named errors, and any other code or null becomes null. For
        // example, -8 stores "error_timeout", while 404 clears an earlier error, so shouldReport
        // again requires loadStart.
        errorType = when (code) {
            -1 -> {
                "error_unknown"
            }
            -2 -> {
                "error_host_lookup"
            }
            -3 -> {
                "error_unsupported_auth_scheme"
            }
            -4 -> {
                "error_authentication"
            }
            -5 -> {
                "error_proxy_authentication"
            }
            -6 -> {
                "error_connect"
            }
            -7 -> {
                "error_io"
            }
            -8 -> {
                "error_timeout"
            }
            -9 -> {
                "error_redirect_loop"
            }
            -10 -> {
                "error_unsupported_scheme"
            }
            -11 -> {
                "error_failed_ssl_handshake"
            }
            -12 -> {
                "error_bad_url"
            }
            -13 -> {
                "error_file"
            }
            -14 -> {
                "error_file_not_found"
            }
            -15 -> {
                "error_too_many_requests"
            }
            -16 -> {
                "error_unsafe_resource"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Stores the string as given and skips the code mapping. A blank string counts as no error in
     * shouldReport.
     */
    override fun setErrorTypeStr(errorType: String?) {
        this.errorType = errorType
    }

    override fun setLoadEnd(loadEnd: Long) {
        this.loadEnd = loadEnd
    }

    override fun setLoadStart(loadStart: Long) {
        // Setting this to a nonzero value is what lets an error-free load pass shouldReport.
        this.loadStart = loadStart
    }

    override fun setLogicEnd(logicEnd: Long) {
        this.logicEnd = logicEnd
    }

    override fun setLogicStart(logicStart: Long) {
        this.logicStart = logicStart
    }

    override fun setModName(modName: String?) {
        this.modName = modName
    }

    override fun setModVersion(modVersion: String?) {
        this.modVersion = modVersion
    }

    /**
     * Sent as its decimal string, so 1 becomes "1".
     */
    override fun setOffline(offline: Int) {
        this.offline = offline
    }

    override fun setOriginUrl(originUrl: String) {
        this.originUrl = originUrl
    }

    override fun setPreload(preload: Boolean) {
        this.preload = preload
    }

    override fun setRedirect(redirect: Boolean) {
        this.redirect = redirect
    }

    override fun setWebViewInitEnd(webViewInitEnd: Long) {
        this.webViewInitEnd = webViewInitEnd
    }

    override fun setWebViewInitStart(webViewInitStart: Long) {
        this.webViewInitStart = webViewInitStart
    }

    override fun setWebViewType(webViewType: Int) {
        this.webViewType = webViewType
    }

    /**
     * Builds the same map as report, except that it omits close_time and has no error override.
     */
    override fun reportH5(type: String?, extend: Map<String, String>) {
        if (!shouldReport()) {
            return
        }

        val map = LinkedHashMap<String, String?>()
        map[KEY_EVENT] = event
        map[KEY_ORIGIN_URL] = originUrl
        map[KEY_IS_REDIRECT] = if (redirect) "1" else "0"
        map[KEY_ERROR_TYPE] = errorType.toString()
        map[KEY_WEBVIEW_TYPE] = webViewType.toString()
        map[KEY_CONTAINER_INIT_START] = containerInitStart.toString()
        map[KEY_CONTAINER_INIT_END] = containerInitEnd.toString()
        map[KEY_WEBVIEW_INIT_START] = webViewInitStart.toString()
        map[KEY_WEBVIEW_INIT_END] = webViewInitEnd.toString()
        map[KEY_LOAD_START] = loadStart.toString()
        map[KEY_LOAD_FINISH] = loadEnd.toString()
        map[KEY_LOGIC_START] = logicStart.toString()
        // This path reports logicEnd itself under the logic end key.
        map[KEY_LOGIC_END] = logicEnd.toString()
        map[KEY_EXTRA] = extra
        map[KEY_IS_OFFLINE] = offline.toString()
        map[KEY_OFFLINE_MOD_NAME] = modName
        map[KEY_OFFLINE_MOD_VERSION] = modVersion
        map[KEY_BIZ_NAME] = bizName
        map[KEY_CONTAINER_NAME] = containerName
        map[KEY_IS_PRELOAD] = if (preload) "1" else "0"
        // Added last, so any extend entry with a built-in key, such as origin_url, replaces the
        // value set above.
        map.putAll(extend)

        // A null or blank type falls back to the shared performance event name.
        val eventType = if (type.isNullOrBlank()) {
            EVENT_BH_PERFORMANCE
        } else {
            type
        }

        BiliWebView.config.reportTrackT(eventType, map) { isPerformanceReportEnabled() }
        // As in report, the state is cleared only when the event was sent.
        reset()
    }

    /**
     * Reports the current timings right away as an instant event, without the shouldReport check.
     */
    override fun reportInstantEvent() {
        // This map is sent even when originUrl is empty and loadStart is 0.
        val map = LinkedHashMap<String, String?>()
        // This literal, not the event field, marks the map as an instant event.
        map[KEY_EVENT] = "webview_instant_event"
        map[KEY_ORIGIN_URL] = originUrl
        map[KEY_IS_REDIRECT] = if (redirect) "1" else "0"
        map[KEY_ERROR_TYPE] = errorType.toString()
        map[KEY_WEBVIEW_TYPE] = webViewType.toString()
        map[KEY_CONTAINER_INIT_START] = containerInitStart.toString()
        map[KEY_CONTAINER_INIT_END] = containerInitEnd.toString()
        map[KEY_WEBVIEW_INIT_START] = webViewInitStart.toString()
        map[KEY_WEBVIEW_INIT_END] = webViewInitEnd.toString()
        map[KEY_LOAD_START] = loadStart.toString()
        map[KEY_LOAD_FINISH] = loadEnd.toString()
        map[KEY_LOGIC_START] = logicStart.toString()
        map[KEY_LOGIC_END] = loadEnd.toString()
        map[KEY_EXTRA] = extra
        map[KEY_IS_OFFLINE] = offline.toString()
        map[KEY_OFFLINE_MOD_NAME] = modName
        map[KEY_OFFLINE_MOD_VERSION] = modVersion
        map[KEY_CLOSE_TIME] = SystemClock.elapsedRealtime().toString()
        map[KEY_BIZ_NAME] = bizName
        map[KEY_CONTAINER_NAME] = containerName
        map[KEY_IS_PRELOAD] = if (preload) "1" else "0"
        // Both values come from the companion, so they are whatever the last writer on any
        // instance set.
        map[KEY_WEB_PROC_START] = webProcStart.toString()
        map[KEY_WEB_PROC_END] = webProcEnd.toString()

        // The duration in the log is loadEnd minus webProcStart, for example 3500 − 1000 = 2500.
        // If webProcStart is still 0, the duration equals loadEnd.
        val tag = "WebPerformanceReporter"
        BiliWebView.log().i(
            tag,
            "web proc start: $webProcStart, web proc end: $webProcEnd, " +
                "con start: $containerInitStart,con end: $containerInitEnd, " +
                "load start: $loadStart, load end: $loadEnd, " +
                "duration: ${loadEnd - webProcStart}"
        )

        // The gate lambda always returns true, so enablePerformanceReport is not consulted on this
        // path.
        BiliWebView.config.reportTrackT(EVENT_BH_PERFORMANCE, map) { true }
        // Clears the per-load fields but not the companion process times, so a later instant event
        // reuses them.
        reset()
    }
}
