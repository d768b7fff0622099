package com.bilibili.pangu.base.ui

const val KEY_VISIBLE_FLAG = "key_visible_flags"

/**
 * One bit per Flag by ordinal. For example, ordinal 2 gives 0x04, and every flag's bit is set
 * here.
 */
private val FULL_FLAG by lazy { Flag.values().fold(0) { acc, flag -> acc or bit(flag) } }

/**
 * Reordering Flag moves the bits, so saved flags would map onto other flags.
 */
private fun bit(flag: Flag) = 0x01 shl flag.ordinal
