/*
 * Parses the MIUI version name once, stripping v or V, so "V8" yields 8 and anything unparseable
 * or missing yields 0.
 */
package com.bilibili.lib.ui.util

import com.bilibili.droid.SystemProperties

private val miuiVer by lazy {
    "[vV]".toRegex()
            .replace(SystemProperties.get("ro.miui.ui.version.name", null) ?: "", "")
            .toIntOrNull() ?: 0
}

/**
 * 版本名为 V6~V8 的 MIUI
 */
internal fun isMiui6to8() = miuiVer in 6 until 9
