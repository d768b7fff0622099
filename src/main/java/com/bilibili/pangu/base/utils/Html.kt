/*
 * Wraps HtmlCompat in legacy mode; a null source is parsed as an empty string.
 */
package com.bilibili.pangu.base.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Server texts with simple HTML tags (colours, bold, line breaks) turned into styled text.
 */
object Html {
    @JvmStatic
    fun fromHtml(source: String?): Spanned = HtmlCompat.fromHtml(source ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
