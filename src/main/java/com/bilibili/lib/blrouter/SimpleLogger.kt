/*
 * Defines a two-level logging interface whose messages are lambdas, so a message is built only
 * when a logger invokes it.
 */
package com.bilibili.lib.blrouter

import android.util.Log

interface SimpleLogger {
    fun e(tr: Throwable? = null, msg: () -> Any)
    fun d(msg: () -> Any)

    /** Default logger that writes to the Android log. */
    companion object ANDROID : SimpleLogger {

        // Both methods tag entries with BLRouter and turn the lambda result into text with
        // toString.
        override fun e(tr: Throwable?, msg: () -> Any) {
            Log.e("BLRouter", msg.invoke().toString(), tr)
        }

        override fun d(msg: () -> Any) {
            Log.d("BLRouter", msg.invoke().toString())
        }
    }
}
