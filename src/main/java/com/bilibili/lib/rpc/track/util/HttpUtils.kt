/*
 * Small Uri-based helpers for request tracking: reading a URL's encoded query, stripping its
 * query, building a URL from scheme, host and path, building error text from a Throwable, and
 * classifying HTTP status codes.
 */
package com.bilibili.lib.rpc.track.util

import android.annotation.SuppressLint
import android.net.Uri

fun encodedQuery(uriString: String): String{
    return Uri.parse(uriString)?.encodedQuery ?: ""
}
fun errorMsg(tag: String = "", t: Throwable): String{
    val err = StringBuilder(tag)
    // Prefer the cause's message when there is a cause
    val cause = t.cause
    cause?.let { err.append(it.message) } ?: err.append(t.message)
    return err.toString()
}
internal fun url(scheme: String, host: String, path: String) =
    Uri.Builder().scheme(scheme).authority(host).path(path).build().toString()
@SuppressLint("NewApi")
internal fun urlRemoveQuery(uriString: String): String =
    Uri.parse(uriString).buildUpon().clearQuery().build().toString()
/**
 * Codes outside 200..399 count as errors, so 404 gives true and 302 gives false.
 */
internal fun httpError(httpcode: Int): Boolean = 200 > httpcode || 399 < httpcode
