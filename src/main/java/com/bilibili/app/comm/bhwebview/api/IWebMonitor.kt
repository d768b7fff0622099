/*
 * Reporting contract for web page monitoring. The companion constants are category strings passed
 * as the category of reports, plus the two downgrade result codes "0" and "1". The mutable
 * originUrl and redirectFlag properties hold per-page state that reset is documented to clear.
 * injectJs hands the monitor a BiliWebView to inject script into.
 */
package com.bilibili.app.comm.bhwebview.api

import com.bilibili.app.comm.bh.BiliWebView

interface IWebMonitor {
    /**
     * The ERROR_* values are result codes, not categories, even though they are declared among the
     * CATEGORY_* strings.
     */
    companion object {
        // fallback
        const val CATEGORY_FALLBACK = "fallback"

        // 埋点分类 - 通用监控
        const val CATEGORY_COMMON = "common"

        // 埋点分类 - ssl
        const val CATEGORY_SSL = "ssl"

        // 埋点分类 - http
        const val CATEGORY_HTTP = "http"

        // 埋点分类 - 参数
        const val CATEGORY_PARAM = "param"

        // 埋点分类 - 降级
        const val CATEGORY_OFFLINE_DOWNGRADE = "downgrade"

        // 离线包降级成功
        const val ERROR_DOWNGRADE_SUCCESS = "0"

        // 埋点分类 - 原生资源降级
        const val CATEGORY_FILE_DOWNGRADE = "file_down"

        // 离线包降级失败
        const val ERROR_DOWNGRADE_FAIL = "1"
    }

    /**
     * Writable properties, so each implementation keeps this state itself between reports until
     * reset is called.
     */
    var originUrl: String?

    var redirectFlag: Boolean

    /**
     * 上报错误
     */
    fun reportError(url: String?, type: String?, category: String?, errorCode: String?, errMsg: String?)

    /**
     * 上报请求url
     */
    fun reportHttpUrl(url: String?, payload: String?, isOffline: Boolean = false)

    /**
     * 离线包异常上报
     */
    fun reportOffline(modId: String?, modVersion: String?, type: String?, errMsg: String?)

    /**
     * Crash异常上报
     */
    fun reportCrashInfo(t: Throwable)

    // 上报render 进程回收
    fun reportRenderProcessGone(errMsg: String?)

    // 上报性能数据
    fun reportPerformance(errMsg: String?)

    fun injectJs(webView: BiliWebView)

    /**
     *  重置本身状态
     */
    fun reset()

    // 上报url打开
    fun reportOpen(url: String?, status: String?)
}
