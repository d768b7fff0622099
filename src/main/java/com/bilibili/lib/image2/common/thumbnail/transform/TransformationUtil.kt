/*
 * Shared helpers for thumbnail transformations: the no-avif marker, a lazily cached x86 check, and
 * switchSuffix, which decides whether a style suffix may be used.
 */
package com.bilibili.lib.image2.common.thumbnail.transform

import android.net.Uri
import com.bilibili.lib.image2.BiliImageGlobalConfigHolder
import com.bilibili.lib.image2.ImageLog
import tv.danmaku.android.util.CpuUtils

internal const val NO_AVIF_RECORD = "?no_avif=1" //标志不使用avif替代格式

internal val isX86: Boolean by lazy {
    CpuUtils.isX86(null)
}

internal const val TAG = "Suffix"

/**
 * Returns null when an AVIF suffix cannot be used (decode disallowed, x86 CPU, enableAvif off or
 * no-avif forced) or when a gif URI is not limited to its first frame. Otherwise it returns the
 * suffix with a leading dot.
 */
internal fun switchSuffix(uri: Uri, suffix: String, firstFrame: Boolean, noAvif: Boolean): String? {
    if (suffix.contains("avif")) {//检测是否使用AVIF后缀
        if (!BiliImageGlobalConfigHolder.INSTANCE.allowAvifDecode) {
            ImageLog.i(TAG, "pre parse failed, disallow AvifDecode")
            return null
        }
        if (isX86) {
            ImageLog.i(TAG, "cpu is x86")
            return null
        }
        if (!BiliImageGlobalConfigHolder.INSTANCE.enableAvif) {
            ImageLog.i(TAG, "No avif decoder is mounted")
            return null
        }
        if (noAvif) {
            ImageLog.i(TAG, "force no avif")
            return null
        }
    }
    if (uri.toString().contains(".gif") && !firstFrame) {
        ImageLog.d(TAG, "endsWith gif and not firstFrame")
        return null
    }
    return if (suffix.startsWith(".")) suffix else ".$suffix"
}
