package com.bilibili.moduleservice.videodownload

import android.content.Context
import android.os.Parcelable

/**
 * resolveDanmaku and resolveMedia return Any?, so callers must cast and null-check the result.
 */
interface VideoDownloadService {
    /**
     * Resolve for chronos
     * @param context context
     * @param cid cid of media
     * @param chronos chronos of media
     * @param sid season id for chronos
     */
    fun resolveChronos(
        context: Context,
        cid: Long? = 0,
        chronos: String? = "",
        sid: Long? = 0L
    ): String

    /**
     * Takes the same parameters as resolveMedia; each defaults to zero or an empty string, yet
     * null is still accepted.
     */
    fun resolveDanmaku(
        context: Context,
        aid: Long? = 0L,
        cid: Long? = 0L,
        type: Int? = 0,
        duration: Long? = 0L,
        title: String? = "",
        subtitle: String? = "",
        path: String? = ""
    ): Any?

    fun resolveMedia(
        context: Context,
        aid: Long? = 0L,
        cid: Long? = 0L,
        type: Int? = 0,
        duration: Long? = 0L,
        title: String? = "",
        subtitle: String? = "",
        path: String? = ""
    ): Any?

    fun resolveDownloadPath(context: Context, info: Parcelable): String
}
