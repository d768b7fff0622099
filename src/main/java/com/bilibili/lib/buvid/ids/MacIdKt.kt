/*
 * MAC values treated as absent, and a helper returning a file's first line or empty.
 */
@file:JvmName("MacIdKt")

package com.bilibili.lib.buvid.ids

import java.io.File

internal val FAKE_WIFI_MAC = arrayOf("00:90:4C:11:22:33", "02:00:00:00:00:00")

internal fun fileGetLine(f: File): String {
    if (!f.canRead()) return ""

    return f.bufferedReader().use {
        it.readLine()
    } ?: ""
}
