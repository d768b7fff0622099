/*
 * Queues work on one main-thread Handler that is created on first use; the delay may be any Number
 * and is truncated by toLong.
 */
package com.bilibili.pangu.base.utils

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [action] on the main thread, after what is already queued there. */
fun post(action: () -> Unit) {
    mainHandler.post(action)
}

/** Runs [action] on the main thread after [delay] milliseconds. */
fun postDelayed(action: () -> Unit, delay: Number) {
    mainHandler.postDelayed(action, delay.toLong())
}
