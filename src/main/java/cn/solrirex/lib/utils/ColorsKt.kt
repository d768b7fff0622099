/*
 * Parses color strings with Color.parseColor. One function hands the value to a callback only on
 * success, and the other returns 0 on failure.
 */
package cn.solrirex.lib.utils

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * 将会得到颜色的译码结果，解析失败时不回调
 * */
inline fun String?.toColorInt(callback: (Int) -> Unit) {
    // Null or blank input returns before parsing, and the callback is never called.
    if (this.isNullOrBlank()) return
    runCatching {
        Color.parseColor(this)
    }.getOrNull()?.let { callback(it) }
}

/**
 * 将会得到颜色的译码结果
 *
 * @return 0(错误) 和 颜色值Int(正确)
 * */
@ColorInt
fun String.toColorIntSafe(): Int {
    return runCatching {
        Color.parseColor(this)
    }.getOrElse {
        it.logEAndSend()
        // A valid fully transparent "#00000000" also gives 0.
        return@getOrElse 0
    }
}
