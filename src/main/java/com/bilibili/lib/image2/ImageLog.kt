/*
 * Routes image log calls to a replaceable delegate, falling back to android.util.Log when none is
 * set. Each method prefixes the tag with "IMG_REQ_", so "BiliImageLoader" is logged as
 * "IMG_REQ_BiliImageLoader".
 */
package com.bilibili.lib.image2

import android.util.Log

object ImageLog {
    private const val PRE_TAG = "IMG_REQ_"

    /**
     * Read on every call, so setting or clearing it takes effect from the next log line.
     */
    var imageLogDelegate: ImageLogDelegate? = null

    // Verbose logs are only forwarded to a delegate
    @JvmOverloads
    fun v(tag: String, msg: String, tr: Throwable? = null) {
        // Shadows the parameter so that the delegate and Log both get the prefixed tag.
        val tag = PRE_TAG + tag
        if (imageLogDelegate != null) {
            imageLogDelegate?.v(tag, msg, tr)
        }
    }

    @JvmOverloads
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        val tag = PRE_TAG + tag
        if (imageLogDelegate != null) {
            imageLogDelegate?.d(tag, msg, tr)
        } else {
            Log.d(tag, msg, tr)
        }
    }

    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        val tag = PRE_TAG + tag
        if (imageLogDelegate != null) {
            imageLogDelegate?.w(tag, msg, tr)
        } else {
            Log.i(tag, msg, tr)
        }
    }

    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        val tag = PRE_TAG + tag
        if (imageLogDelegate != null) {
            imageLogDelegate?.e(tag, msg, tr)
        } else {
            Log.e(tag, msg, tr)
        }
    }


    @JvmOverloads
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        val tag = PRE_TAG + tag
        if (imageLogDelegate != null) {
            imageLogDelegate?.i(tag, msg, tr)
        } else {
            Log.i(tag, msg, tr)
        }
    }


    /**
     * Implementations receive tags that already carry the prefix, and they also receive verbose
     * messages that are otherwise dropped.
     */
    interface ImageLogDelegate {
        fun v(tag: String, msg: String, tr: Throwable? = null)

        fun d(tag: String, msg: String, tr: Throwable? = null)

        fun w(tag: String, msg: String, tr: Throwable? = null)

        fun e(tag: String, msg: String, tr: Throwable? = null)

        fun i(tag: String, msg: String, tr: Throwable? = null)

    }
}
