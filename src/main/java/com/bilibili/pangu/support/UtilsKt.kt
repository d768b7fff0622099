/*
 * Puts text on the system clipboard as a plain-text clip with an optional label, replacing the
 * current primary clip.
 */
package com.bilibili.pangu.support

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun copyToClipboard(context: Context, content: CharSequence?, label: CharSequence? = null) {
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText(label, content)
    clipboardManager.setPrimaryClip(clipData)
}
