/*
 * Holds stroke settings, set through the nested Builder: an integer width, a dash width and a dash
 * gap as floats, and a ColorStateList color. The Builder mutates one Stroke and build() returns
 * that same instance.
 */
package com.bilibili.pangu.base.ui.shape

import android.content.res.ColorStateList
import android.graphics.Color

import androidx.annotation.ColorInt

class Stroke private constructor() {
    var width = 0
    var dashWidth = 0f
    var dashGap = 0f
    var color = ColorStateList.valueOf(Color.TRANSPARENT)

    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {

        private val stroke = Stroke()

        fun width(width: Int): Builder {
            stroke.width = width
            return this
        }

        fun dashWidth(dashWidth: Float): Builder {
            stroke.dashWidth = dashWidth
            return this
        }

        fun dashGap(dashGap: Float): Builder {
            stroke.dashGap = dashGap
            return this
        }

        fun color(color: ColorStateList): Builder {
            stroke.color = color
            return this
        }

        /**
         * A single color int is wrapped in a one-state ColorStateList, so both color overloads
         * store the same type.
         */
        fun color(@ColorInt color: Int): Builder {
            stroke.color = ColorStateList.valueOf(color)
            return this
        }

        fun build() = stroke
    }
}
