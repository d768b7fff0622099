/*
 * Maps a user level number to a drawable resource id from either a normal or a large badge set.
 * Levels outside 0 to 9 fall back to the level 0 image. getLevelImage adds one special case on top
 * of getLevelImageNormal.
 */
package com.bilibili.baseres

import androidx.annotation.DrawableRes
import com.bilibili.app.comm.baseres.R

object LevelImageUtilV2 {
    @DrawableRes
    fun getLevelImage(level: Int, senior: Boolean = false): Int {
        // The senior image is used only when level is exactly 6 and senior is true. For example,
        // level 5 with senior set still returns the normal level 5 image.
        return if (level == 6 && senior) R.drawable.ic_lv6_senior else getLevelImageNormal(level)
    }

    fun getLevelImageLarge(level: Int) = when (level) {
        0 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv0_large
        1 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv1_large
        2 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv2_large
        3 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv3_large
        4 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv4_large
        5 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv5_large
        6 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv6_large
        7 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv7_large
        8 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv8_large
        9 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv9_large
        else -> com.bilibili.lib.basecomponent.R.drawable.ic_lv0_large
    }

    fun getLevelImageNormal(level: Int)= when (level) {
        0 -> R.drawable.ic_lv0_v2
        1 -> R.drawable.ic_lv1_v2
        2 -> R.drawable.ic_lv2_v2
        3 -> R.drawable.ic_lv3_v2
        4 -> R.drawable.ic_lv4_v2
        5 -> R.drawable.ic_lv5_v2
        6 -> R.drawable.ic_lv6_v2
        // Levels 7 to 9 come from the basecomponent resources instead of this module's own R.
        7 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv7
        8 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv8
        9 -> com.bilibili.lib.basecomponent.R.drawable.ic_lv9
        else -> R.drawable.ic_lv0_v2
    }
}
