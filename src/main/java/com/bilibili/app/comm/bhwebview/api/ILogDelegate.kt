/*
 * Logging sink with one method per level, each taking a tag, a message and a throwable that
 * defaults to null. The log panel hooks have empty default bodies, so an implementer must supply
 * only the five levels and isDebug.
 */
package com.bilibili.app.comm.bhwebview.api

import com.bilibili.app.comm.bh.BiliWebView

interface ILogDelegate {
    fun e(tag: String, msg: String, throwable: Throwable? = null)

    fun w(tag: String, msg: String, throwable: Throwable? = null)

    fun i(tag: String, msg: String, throwable: Throwable? = null)

    fun d(tag: String, msg: String, throwable: Throwable? = null)

    fun v(tag: String, msg: String, throwable: Throwable? = null)

    /**
     * 清理日志面板
     */
    fun clearLogView() {}

    /**
     * 切换日志面板的显示
     */
    fun toggleLogView(webView: BiliWebView) {}

    var isDebug: Boolean
}
