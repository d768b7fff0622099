/*
 * Caches the Meizu ROM check on first use and exposes it.
 */
package com.bilibili.lib.ui.util

import com.bilibili.droid.RomUtils

private val isMeizuRom by lazy { RomUtils.isMeizuRom() }

internal fun isMeizu() = isMeizuRom
