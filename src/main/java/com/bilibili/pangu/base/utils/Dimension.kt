/*
 * Keeps a value with its TypedValue unit and converts it with applyDimension against a context's
 * display metrics; dp(16f) at density 2 gives 32f.
 */
package com.bilibili.pangu.base.utils

import android.content.Context
import android.util.TypedValue

/**
 * A length in dp or sp, turned into pixels for a context's display.
 */
class Dimension private constructor(private val value: Float, private val unit: Int) {

    fun toPx(context: Context): Float = TypedValue.applyDimension(unit, value, context.resources.displayMetrics)

    companion object {
        fun dp(value: Float) = Dimension(value, TypedValue.COMPLEX_UNIT_DIP)

        fun sp(value: Float) = Dimension(value, TypedValue.COMPLEX_UNIT_SP)
    }
}
