/*
 * A vertical index bar of 27 cells, A to Z and then #, that reports the letter under the finger.
 * Layout builds one rectangle per letter in itemRects. Touch dispatch looks the touch point up in
 * those rectangles and hands the letter to selectLetter, and onDraw paints each cell from the same
 * rectangles, highlighting selectedLetter. The rectangles exist only after a layout that changed
 * the bounds; before that, touches match nothing and nothing is drawn.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.dp2px

/**
 * a widget used for item position
 */
class QuickPositionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * listen click
     */
    private var onItemPositionListener: ((String) -> Unit)? = null

    /**
     * set the listener notified with the selected letter
     */
    fun setOnItemPositionListener(listener: ((String) -> Unit)?) {
        onItemPositionListener = listener
    }

    /**
     * width of bar item width
     */
    private val itemHeight = dp2px(12, context)

    /**
     * height of bar item height
     */
    private val itemSpacing = dp2px(12, context)

    /**
     * gap between items
     */
    private val gapSize = dp2px(1, context)

    /**
     * rect store
     */
    private val itemRects = LinkedHashMap<String, RectF>()

    /**
     * background paint of the selected item
     */
    private val highlightPaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.CR_8358FF)
    }

    /**
     * mark text paint
     */
    private val letterPaint = TextPaint().apply {
        textSize = 8 * context.resources.displayMetrics.scaledDensity
        strokeWidth = this.textSize * 0.02f
        color = ContextCompat.getColor(context, R.color.CR_000000)
    }

    private val textBounds = Rect()

    /**
     * current select letter
     */
    private var selectedLetter = ""

    /**
     * build rect with letter
     */
    private fun buildItemRects() {
        itemRects.clear()

        // Cells stack from the top in LETTERS order, each itemHeight wide against the right edge
        // and itemSpacing tall, with gapSize between them. The LinkedHashMap keeps that order for
        // touch lookup.
        val startX = width.toFloat() - itemHeight
        val endX = width.toFloat()
        var startY = 0f

        for (i in LETTERS.indices) {
            val char = LETTERS[i]
            itemRects[char.toString()] = RectF(startX, startY, endX, startY + itemSpacing)
            startY += itemSpacing + gapSize
        }
    }

    /**
     * mark current select letter
     */
    private fun selectLetter(letter: String) {
        // Repeats of the same letter are ignored, so dragging within one cell fires the haptic
        // feedback and the listener only once.
        if (selectedLetter != letter) {
            selectedLetter = letter
            invalidate()

            // 添加触觉反馈
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }

            // 通知回调
            if (selectedLetter.isNotEmpty()) {
                onItemPositionListener?.invoke(letter)
            }
        }
    }

    /**
     * 拦截事件，如果上方响应区域事件,不给底部事件响应
     * @param event
     * @return true 拦下事件，事件不会在下发
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down outside every cell returns false, and by the View touch contract this
                // view then gets no further events of that gesture.
                for ((letter, rect) in itemRects) {
                    if (rect.contains(event.x, event.y)) {
                        selectLetter(letter)
                        return true
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                for ((letter, rect) in itemRects) {
                    // During a move only y is tested, so the finger can drift sideways off the bar
                    // and still select. A y that falls in a gap between cells matches nothing and
                    // returns false.
                    if (event.y in rect.top..rect.bottom) {
                        selectLetter(letter)
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up and cancel are consumed but leave the selection as it is.
                return true
            }
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rectangles depend on the width, so they are rebuilt only when the layout bounds
        // change.
        if (changed) buildItemRects()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is one cell; height is 27 cells plus 26 gaps, for example 27 * 24 + 26 * 2 = 700
        // with 24px cells and 2px gaps.
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                (itemSpacing + gapSize) * LETTERS.length - gapSize,
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun onDraw(canvas: Canvas?) {
        for (char in LETTERS) {
            val letter = char.toString()
            // Letters without a rectangle are skipped, which covers any draw before the first
            // layout.
            val rect = itemRects[letter] ?: continue

            letterPaint.getTextBounds(letter, 0, 1, textBounds)
            val textWidth = letterPaint.measureText(letter)

            val xPos = (itemHeight - textWidth) / 2
            // Places the baseline so the glyph's bounding box is centred in the cell, using
            // integer arithmetic: with 24px cells and bounds top -12, bottom 0, yPos is 12 - (-6)
            // = 18.
            val yPos = itemSpacing / 2 - (textBounds.top + textBounds.bottom) / 2

            // 绘制选中状态
            if (letter == selectedLetter) {
                // letterPaint is shared by all cells, so its color is set for every letter and not
                // only the highlighted one.
                letterPaint.color = ContextCompat.getColor(context, R.color.CR_FFFFFF)

                canvas?.drawRoundRect(
                    rect,
                    itemHeight.toFloat(),
                    itemSpacing.toFloat(),
                    highlightPaint
                )
            } else {
                letterPaint.color = ContextCompat.getColor(context, R.color.CR_000000)
            }

            canvas?.drawText(letter, rect.left + xPos, rect.top + yPos, letterPaint)
        }
    }

    companion object {
        /**
         * target letters
         */
        private const val LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    }
}
