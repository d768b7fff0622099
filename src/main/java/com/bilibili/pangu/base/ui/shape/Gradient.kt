/*
 * Describes a gradient fill as colors, a GradientDrawable orientation and type, and center and
 * radius values, built through the nested Builder. The Builder mutates one Gradient and build()
 * returns that same object, so reusing the builder changes gradients already built.
 */
package com.bilibili.pangu.base.ui.shape

import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

class Gradient private constructor() {

    @ColorInt
    var colors: IntArray? = null
    /**
     * Gradient type as a GradientDrawable constant; 0 is GradientDrawable.LINEAR_GRADIENT.
     */
    var type: Int = 0
    var orientation = GradientDrawable.Orientation.TOP_BOTTOM
    /**
     * centerX and centerY are fractions of the bounds from 0 to 1, with 0.5 being the middle.
     */
    var centerX: Float = 0.5f
    var centerY: Float = 0.5f
    var gradientRadius: Float = 0.5f

    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private val gradient = Gradient()

        fun angle(angle: Int): Builder {
            // 0 表示从左到右
            val realAngle = (angle % 360 + 360) % 360
            // realAngle is the angle reduced into 0..359, so -90 becomes (-90 + 360) % 360 = 270.
            // Only multiples of 45 pick a direction, stepping counterclockwise from LEFT_RIGHT at
            // 0. Any other angle, such as 30, falls back to TOP_BOTTOM.
            gradient.orientation = when (realAngle) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.TOP_BOTTOM
            }
            return this
        }

        fun colors(@ColorInt startColor: Int, @ColorInt endColor: Int): Builder {
            gradient.colors = intArrayOf(startColor, endColor)
            return this
        }

        fun colors(@ColorInt startColor: Int, @ColorInt centerColor: Int, @ColorInt endColor: Int): Builder {
            gradient.colors = intArrayOf(startColor, centerColor, endColor)
            return this
        }

        fun type(type: Int): Builder {
            gradient.type = type
            return this
        }

        fun centerX(@FloatRange(from = 0.0, to = 1.0) centerX: Float): Builder {
            gradient.centerX = centerX
            return this
        }

        fun centerY(@FloatRange(from = 0.0, to = 1.0) centerY: Float): Builder {
            gradient.centerY = centerY
            return this
        }

        fun gradientRadius(gradientRadius: Float): Builder {
            gradient.gradientRadius = gradientRadius
            return this
        }

        fun build() = gradient
    }
}
