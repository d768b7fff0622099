/*
 * Draws one rounded bar of fixed height whose horizontal span is set from outside. The owner calls
 * render with left and right x positions, which writes them into the shared RectF and invalidates,
 * so onDraw paints the bar there; reset collapses the bar to zero width. onMeasure forces the
 * view's height to the bar height, whatever height the parent offers.
 */
package com.bilibili.pangu.base.ui.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.dp2pxF

class PanguTabIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = ContextCompat.getColor(context, R.color.CR_000000)
    }

    /**
     * Lazy because indicatorHeight is declared below this property; an eager initializer would run
     * first and read 0F as the bottom edge.
     */
    private val rectFLazy by lazy {
        RectF().also {
            it.top = 0F
            it.bottom = indicatorHeight
        }
    }

    private val cornerRadius = dp2pxF(6, context)

    private val indicatorHeight = dp2pxF(2, context)

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rectFLazy, cornerRadius, cornerRadius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(indicatorHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun render(left: Float, right: Float) {
        rectFLazy.left = left
        rectFLazy.right = right
        invalidate()
    }

    fun reset() {
        rectFLazy.left = 0F
        rectFLazy.right = 0F
        invalidate()
    }

}
