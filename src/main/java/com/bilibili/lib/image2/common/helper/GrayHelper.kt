/*
 * Builds and caches a Paint whose color filter desaturates drawing to a given saturation. Setting
 * saturation only marks the cached paint as stale, and isNeedGray rebuilds it lazily and reports
 * whether graying applies, so callers should call isNeedGray before getPaint to get a current
 * paint.
 */
package com.bilibili.lib.image2.common.helper

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.annotation.FloatRange

internal class GrayHelper {

    companion object {
        internal fun isValidSaturation(@FloatRange(from = 0.0, to = 1.0) saturation: Float): Boolean {
            // The range is 0 up to but not including 1, because saturation 1 leaves colors
            // unchanged and needs no gray paint.
            return saturation >= 0 && saturation < 1.0f
        }

        internal fun getGaryPaint(@FloatRange(from = 0.0, to = 1.0) saturation: Float): Paint {
            val paint = Paint()
            ColorMatrix().also {
                it.setSaturation(saturation)
                ColorMatrixColorFilter(it).also {
                    paint.colorFilter = it
                }
            }
            return paint
        }
    }

    private var paintDirty: Boolean = false
    private var paint: Paint? = null

    internal var saturation: Float? = null
        @FloatRange(from = 0.0, to = 1.0)
        get() = field
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            // Only a changed value marks the paint stale, so assigning the same saturation again
            // does not rebuild it.
            if (value != field) {
                paintDirty = true
            }
            field = value
        }

    internal fun getPaint(): Paint? = paint

    // 饱和度变化后重新生成画笔；无效或为空时不置灰
    internal fun isNeedGray(): Boolean {
        if (paintDirty) {
            // For example, saturation 0.5 builds a new paint, while null, 1.0 or a negative value
            // clears it to null, so no gray is drawn.
            paint = saturation?.let {
                if (isValidSaturation(it)) getGaryPaint(it) else null
            }
            paintDirty = false
        }
        return paint != null
    }
}
