/*
 * Holds a blur radius, annotated 1 to 49, and a sigma, annotated 1 to 50.
 */
package com.bilibili.lib.image2.common.thumbnail.transform

import androidx.annotation.IntRange

data class BlurParam(
        @param:IntRange(from = 1, to = 49)
        internal val radius: Int,
        @param:IntRange(from = 1, to = 50)
        internal val sigma: Int
)
