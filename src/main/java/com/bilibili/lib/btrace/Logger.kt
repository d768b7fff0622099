/*
 * Sends each log level to the logger of BTrace's delegate, and drops the message when there is no
 * delegate or logger. The vararg overloads first run String.format on the message, then call the
 * plain overload for that level.
 */
package com.bilibili.lib.btrace

import android.util.Log

object Logger {

    @JvmStatic
    fun d(tag: String, msg: String, vararg args: Any) {
        d(tag, String.format(msg, *args))
    }

    @JvmStatic
    fun e(tag: String, msg: String, vararg args: Any) {
        e(tag, String.format(msg, *args))
    }

    @JvmStatic
    fun i(tag: String, msg: String, vararg args: Any) {
        i(tag, String.format(msg, *args))
    }

    @JvmStatic
    fun printErrStackTrace(tag: String, tr: Throwable?, format: String?, vararg args: Any?) {
        // The format is applied only when args are given. A null format with no args logs "null",
        // followed by the stack trace at warn level.
        var log: String? = format
        if (args.isNotEmpty()) {
            log = String.format(format!!, *args)
        }
        w(tag, "$log  ${Log.getStackTraceString(tr)}")
    }

    @JvmStatic
    fun v(tag: String, msg: String, vararg args: Any) {
        v(tag, String.format(msg, *args))
    }

    @JvmStatic
    fun w(tag: String, msg: String, vararg args: Any) {
        w(tag, String.format(msg, *args))
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        BTrace.delegate?.logger?.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        BTrace.delegate?.logger?.e(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        BTrace.delegate?.logger?.i(tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        BTrace.delegate?.logger?.v(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        BTrace.delegate?.logger?.w(tag, msg)
    }

}
