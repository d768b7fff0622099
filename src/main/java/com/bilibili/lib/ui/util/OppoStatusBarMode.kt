/*
 * Reports whether an OPPO ROM runs an API level from Lollipop up to, but excluding, M, with the
 * ROM check cached on first use.
 */
package com.bilibili.lib.ui.util

import android.os.Build

import com.bilibili.droid.RomUtils

private const val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010

private val isOppoRom by lazy { RomUtils.isOppoRom() }

@Suppress("MemberVisibilityCanPrivate")
fun isOppoL2M() = isOppoRom && Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.M
