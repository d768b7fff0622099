/*
 * Turns request failures into user-facing text and shows it as a toast. The Throwable extensions
 * forward PanguNetworkException to its own versions, which replace codes -1000 and -1 with generic
 * unknown-error and network-error strings and otherwise use the server message. Other throwables
 * get the network string when they are connection-type exceptions and their own message otherwise.
 * Callers can pass codes to skip, and the TokenInvalid variants skip 12009903, which
 * PanguApiCallback handles with a dialog.
 */
package com.bilibili.pangu.base.api

import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.foundation.fapp
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.ui.showPanguToast
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 获取请求错误提示文案
 */
fun Throwable?.getHandledMessage(): String? {
    // A PanguNetworkException goes through the code mapping below; a null receiver yields null.
    return (this as? PanguNetworkException)?.getHandledMessage() ?: this?.message
}

/**
 * 是否为错误的网络状态（即不能正常与服务端通信）
 */
fun Throwable?.isNoNetwork(): Boolean {
    // A null receiver matches none of these types and returns false.
    return this is UnknownHostException || this is SocketTimeoutException || this is SocketException || this is ConnectException
}

fun Throwable?.toast() {
    toastExcept()
}

fun Throwable?.toastExceptTokenInvalid() {
    toastExcept(12009903)
}

/**
 * The static type at the call site picks the overload, but both reach the same mapping because
 * Throwable?.toastExcept forwards PanguNetworkException instances.
 */
fun PanguNetworkException?.toast() {
    toastExcept()
}

fun PanguNetworkException?.toastExceptTokenInvalid() {
    toastExcept(12009903)
}

/**
 * 获取请求错误提示文案
 * code 为 -1000/-1 时返回对应的通用提示，否则返回服务端回传 message
 */
fun PanguNetworkException?.getHandledMessage(): String? {
    return when (this?.code) {
        -1000 -> fapp.getString(R.string.toast_unknown_exception)
        -1 -> fapp.getString(R.string.toast_network_exception)
        else ->
            this?.message
    }
}

/**
 * 展示请求错误
 * @param except 除此错误码之外，当code为-1/-1000时，toast相应错误提示
 */
fun PanguNetworkException?.toastExcept(vararg except: Int) {
    if (this != null) {
        val context = Foundation.instance().app.applicationContext
        val msg = when {
            // An excluded code takes priority over the -1000 and -1 mappings, so toastExcept(-1)
            // shows nothing for a network failure.
            code in except -> {
                // no toast
                null
            }
            code == -1000 -> {
                context.getString(R.string.toast_unknown_exception)
            }

            code == -1 -> {
                context.getString(R.string.toast_network_exception)
            }

            else -> {
                message
            }
        }
        // A null or empty server message shows no toast.
        if (!msg.isNullOrEmpty()) {
            showPanguToast(context, msg)
        }
    }
}

/**
 * 展示请求错误
 */
fun Throwable?.toastExcept(vararg except: Int) {
    if (this is PanguNetworkException) {
        // The smart cast makes this call the PanguNetworkException overload instead of calling
        // itself again.
        toastExcept(*except)
    } else {
        val context = Foundation.instance().app.applicationContext
        if (isNoNetwork()) {
            showPanguToast(context, R.string.toast_network_exception)
        } else {
            // A null receiver or a throwable without a message shows nothing.
            this?.message?.let { showPanguToast(context, it) }
        }
    }
}
