/*
 * setRoundCorner stores the params and invalidates the view. drawClipPathIfNeed then builds the
 * clip path lazily and reuses it while the size stays the same. It has to clip the canvas before
 * the content is drawn.
 */
package com.bilibili.lib.image2.common.helper

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.bilibili.lib.image2.bean.RoundingParams

/**
 * Clips the view to its rounding when the drawable cannot round itself (animated images).
 */
internal class RoundingParamsHelper {
    private var params: RoundingParams? = null
    private var disabled = false
    private val path = Path()
    /**
     * -1 marks the cached path as stale, so the next draw rebuilds it.
     */
    private var pathWidth = -1
    private var pathHeight = -1

    fun setDisable(disable: Boolean) {
        disabled = disable
    }

    fun setRoundCorner(view: View, roundingParams: RoundingParams?) {
        // Skips invalidating when rounding was already off and stays off.
        if (params == null && roundingParams == null) return
        params = roundingParams
        pathWidth = -1
        view.invalidate()
    }

    fun refreshRoundCorner(view: View, roundingParams: RoundingParams?) {
        // Only updates a view that already has rounding.
        if (params != null) setRoundCorner(view, roundingParams)
    }

    fun onSizeChanged() {
        pathWidth = -1
    }

    fun drawClipPathIfNeed(canvas: Canvas, width: Int, height: Int) {
        val p = params ?: return
        if (disabled) return
        if (pathWidth != width || pathHeight != height) {
            path.reset()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            if (p.roundAsCircle) {
                // A circle fits the shorter side: 200 by 100 gives radius 50, centred at (100,
                // 50).
                path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
            } else {
                // Without radii, the draw returns unclipped and the path is rebuilt on the next
                // draw.
                path.addRoundRect(rect, p.cornersRadii ?: return, Path.Direction.CW)
            }
            pathWidth = width
            pathHeight = height
        }
        canvas.clipPath(path)
    }
}
