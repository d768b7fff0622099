/*
 * Combines every Flag value into one mask, setting bit n for ordinal n.
 */
package com.bilibili.lib.ui.mixin

const val KEY_VISIBLE_FLAG = "key_visible_flags"

private val FULL_FLAG by lazy {
    var f = 0
    for (flag in Flag.values())
        f = f or bit(flag)
    f
}

private fun bit(flag: Flag) = 1 shl flag.ordinal
