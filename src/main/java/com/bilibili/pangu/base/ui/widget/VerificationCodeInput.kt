/*
 * Turns a TextView into a six-cell numeric code entry that paints its own boxes, digits and
 * blinking cursor in place of the normal text layout. onMeasure works out every size from the
 * available width and builds the cell rectangles. onDraw then paints the boxes, then one character
 * per cell, then the cursor in the cell after the last digit. A main-looper Runnable toggles the
 * cursor every 500 ms and posts itself again; text changes restart it in the visible state,
 * visibility changes start or stop it, and detaching removes it.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.dp2pxF

class VerificationCodeInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 一共有6个输入盒
         */
        private const val INPUT_COUNT = 6

        /**
         * 输入框的宽高比例
         */
        private const val INPUT_WIDTH_HEIGHT_RATIO = 1.25f

        /**
         * 输入框之间的间隔
         */
        private const val SPACE_RATIO = 40.875f

        /**
         * 文本大小
         */
        private const val TEXT_SIZE_WIDTH_RATIO = 1.92f

        private const val CURSOR_WIDTH_RATIO = 24.0f

        private const val CURSOR_HEIGHT_RATIO = 2.5f

        private const val CURSOR_DURATION = 500L

    }

    // 输入框的宽高以及与另一个的距离
    private var cellWidth = 0f
    private var cellHeight = 0f
    private var spacing = 0f
    private var cursorWidth = 0f
    private var cursorHeight = 0f
    /**
     * Flipped by cursorBlinker on each tick and forced to true on every text change.
     */
    private var cursorVisible = false

    private val cornerRadius = 12.dp2pxF(context)
    private val cursorCornerRadius = 8.dp2pxF(context)

    // 统一管理输入框的矩形
    private val cellRects = mutableListOf<RectF>()

    // 输入框的底色画笔
    private val boxPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.CR_F7F7F7)
        style = Paint.Style.FILL
    }

    // 输入框数字文字的画笔
    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.CR_000000)
        style = Paint.Style.FILL_AND_STROKE
    }

    // 光标的画笔
    private val cursorPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.CR_8358FF)
        style = Paint.Style.FILL
    }

    // 重用以测量文本大小的矩形
    private val textBounds = Rect()


    // 定义闪烁光标的Runnable
    private val cursorBlinker = object : Runnable {
        override fun run() {
            cursorVisible = !cursorVisible
            invalidate()
            // 文字输入框 显示 -> 隐藏 -> 显示
            handler?.postDelayed(this, CURSOR_DURATION)
        }
    }

    private var handler: Handler? = Handler(Looper.getMainLooper())

    init {

        // 确保 TextView 能获取焦点
        isFocusableInTouchMode = true
        // 隐藏默认光标
        isCursorVisible = false
        // 禁用长按选择
        isLongClickable = false
        // 设置输入类型为数字验证码
        inputType = android.text.InputType.TYPE_CLASS_NUMBER
        // 限制最大长度为6
        filters = arrayOf<android.text.InputFilter>(
            InputFilter.LengthFilter(INPUT_COUNT)
        )
    }

    /**
     * Cells share one top and height and step by cellWidth + spacing from the left padding; the
     * right padding was already taken out of the width in onMeasure.
     */
    private fun buildCellRects() {
        cellRects.clear()
        val top = paddingTop.toFloat()
        val bottom = top + cellHeight
        val startLeft = paddingLeft

        // 一个格子最左X坐标 = i × (cellWidth + spacing) + startLeft
        // 一个格子最右X坐标 = i × (cellWidth + spacing) + cellWidth + startLeft
        for (i in 0 until INPUT_COUNT) {
            val left = startLeft + i * (cellWidth + spacing)
            val right = left + cellWidth
            cellRects.add(RectF(left, top, right, bottom))
        }
    }

    /**
     * 在当前输入位置的格子中央绘制光标
     */
    private fun drawCursor(canvas: Canvas) {
        val length = text.length
        // Once six digits are entered, the length equals the cell count and no cursor is drawn;
        // before that it is centred in the first empty cell.
        if (length < cellRects.size && cursorVisible) {
            val cell = cellRects[length]
            val cursorLeft = cell.left + (cellWidth - cursorWidth) / 2
            val cursorTop = cell.top + (cellHeight - cursorHeight) / 2
            canvas.drawRoundRect(
                cursorLeft,
                cursorTop,
                cursorLeft + cursorWidth,
                cursorTop + cursorHeight,
                cursorCornerRadius,
                cursorCornerRadius,
                cursorPaint
            )
        }
    }

    /**
     * 画输入格子框底色
     */
    private fun drawBoxes(canvas: Canvas) {
        cellRects.forEach { rect ->
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, boxPaint)
        }
    }

    /**
     * 画文字
     */
    private fun drawText(canvas: Canvas) {
        val text = this.text.toString()
        val len = text.length
        // Caps the drawn characters at the cell count in case the text holds more than there are
        // cells.
        val actualLen = minOf(len, cellRects.size)
        for (i in 0 until actualLen) {
            val ch = text[i].toString()
            val rect = cellRects[i]
            textPaint.getTextBounds(ch, 0, 1, textBounds)
            val textWidth = textBounds.width()
            // 文字在格子水平居中
            val xBase = rect.left + (cellWidth - textWidth) / 2
            val yBase = rect.top + cellHeight / 2f
            // 用文字边界上下的中点校正基线，使文字垂直居中
            val yBaseline = yBase - (textBounds.top + textBounds.bottom) / 2
            canvas.drawText(ch, xBase, yBaseline, textPaint)
        }
    }

    /**
     * The order sets the layering, so the digits and cursor are painted over the boxes.
     */
    override fun onDraw(canvas: Canvas) {
        drawBoxes(canvas)      // 第一步：背景格子
        drawText(canvas)       // 第二步：文本
        drawCursor(canvas)     // 第三步：光标
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        // An unspecified width falls back to the screen width; otherwise the spec's size is used.
        val maxWidth = getDefaultSize(screenWidth, widthMeasureSpec)
        val availableWidth = maxWidth - paddingLeft - paddingRight
        // With 981 px available: spacing 24, cellWidth (981 − 5 × 24) / 6 = 143.5, cellHeight
        // 179.375, and without padding a measured height of 179.
        spacing = availableWidth / SPACE_RATIO
        cellWidth = (availableWidth - spacing * (INPUT_COUNT - 1)) / INPUT_COUNT
        cellHeight = cellWidth * INPUT_WIDTH_HEIGHT_RATIO
        val maxHeight = (cellHeight + paddingTop + paddingBottom + 0.5f).toInt()
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        )
        // Same example: a cursor of about 5.98 × 71.75 px and a text size of 143.5 / 1.92 ≈ 74.74
        // px.
        cursorWidth = cellWidth / CURSOR_WIDTH_RATIO
        cursorHeight = cellHeight / CURSOR_HEIGHT_RATIO
        // 计算每个格子的位置和大小
        buildCellRects()

        textPaint.textSize = cellWidth / TEXT_SIZE_WIDTH_RATIO
        textPaint.strokeWidth = textPaint.textSize * 0.02f // 线条宽度比例
    }

    // 文本变化时让光标重新显示并重新开始闪烁
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // The next toggle waits a full interval, so the cursor stays visible for 500 ms after each
        // keystroke.
        handler?.apply {
            cursorVisible = true
            removeCallbacks(cursorBlinker)
            postDelayed(cursorBlinker, CURSOR_DURATION)
        }
        invalidate()
    }

    /**
     * 当 View 的可见性发生变化时的回调
     * 1. 视图从不可见(GONE/INVISIBLE)变为可见(VISIBLE)
     * 2. 视图从可见变为不可见
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == VISIBLE) {
            // 视图变为可见状态：
            // 先移除可能存在的旧回调，防止重复添加
            handler?.removeCallbacks(cursorBlinker)
            // 立即执行一次光标闪烁逻辑（显示/隐藏切换）
            cursorBlinker.run()
        } else {
            // 视图变为不可见状态：移除所有光标闪烁回调，
            // 避免在后台循环执行动画浪费资源
            handler?.removeCallbacks(cursorBlinker)
        }
    }

    override fun onDetachedFromWindow() {
        // Removing the callback stops the self-posting loop once the view leaves the window.
        handler?.removeCallbacks(cursorBlinker)
        super.onDetachedFromWindow()
    }

    override fun getDefaultEditable(): Boolean {
        // Makes the TextView keep an editable buffer, so typed digits go into its text.
        return true
    }
}
