package com.bilibili.lib.blrouter

import android.util.Log
import callback.Callback

interface SimpleLogger {
    fun e(tr: Throwable? = null, msg: Callback<Any?>)
    fun d(msg: Callback<Any?>)

    /** Default logger that writes to the Android log. */
    companion object ANDROID : SimpleLogger {

        // The message is built by invoking msg here, so callers pass a lambda rather than a ready
        // string.
        override fun e(tr: Throwable?, msg: Callback<Any?>) {
            Log.e("BLRouter", msg.invoke().toString(), tr)
        }

        override fun d(msg: Callback<Any?>) {
            Log.d("BLRouter", msg.invoke().toString())
        }
    }
}
