/*
 * Null-tolerant string helpers for image paths.
 */
package com.bilibili.lib.image2.common

internal object StringUtil {
    fun endsWith(str: String?, suffix: String?): Boolean =
        str != null && suffix != null && str.endsWith(suffix)

    /** Index of the extension's dot, or -1 when the last path segment has none. */
    fun indexOfExtension(name: String?): Int {
        if (name == null) return -1
        val dot = name.lastIndexOf('.')
        // A dot counts only after the last slash or backslash: dir/img.png gives 7, and a/b.c/d
        // gives -1.
        return if (dot > maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\'))) dot else -1
    }

    fun isBlank(str: CharSequence?): Boolean = str.isNullOrBlank()
}
