/*
 * A TextView that turns off font padding and, on Android P and later, fallback line spacing. It
 * then tunes line spacing for each text size. Every size change runs through setTextSize, which
 * looks up a line-spacing multiplier and a fixed offset for common sp sizes. That offset is added
 * to the top and bottom padding, on top of the extraPadding values. The extraPadding fields hold
 * only the caller's share of the padding, so setExtraPadding and setTextSize both rebuild the real
 * padding from them plus lineSpacingOffset.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.TextViewCompat

/**
 * 用于较为标准的设计规范的基础 TextView，能够支持新增 bold 以及 extraPadding 的属性
 * @attr R.styleable#PanguTextView_bold
 * @attr R.styleable#PanguTextView_extraPadding, 四个方向的默认值
 * @attr R.styleable#PanguTextView_extraPaddingHorizontal, [extraPaddingLeft] = [extraPaddingRight]
 * @attr R.styleable#PanguTextView_extraPaddingVertical, [extraPaddingTop] = [extraPaddingBottom]
 * @attr R.styleable#PanguTextView_extraPaddingLeft
 * @attr R.styleable#PanguTextView_extraPaddingTop
 * @attr R.styleable#PanguTextView_extraPaddingRight
 * @attr R.styleable#PanguTextView_extraPaddingBottom
 */
open class PanguTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 是否加粗文字
     */
    var bold: Boolean = false
        set(value) {
            // The guard skips work when the value is unchanged, so an attribute value of false
            // applies nothing here during init. The setTextSize call at the end of init reapplies
            // bold anyway.
            if (value != field) {
                field = value
                TextViewCompat.setBold(this, value, textSize)
            }
        }

    /**
     * app:extraPadding = app:extraPaddingTop = app:extraPaddingBottom，默认为 0
     */
    var extraPaddingTop = 0
        private set

    /**
     * app:extraPadding = app:extraPaddingLeft = app:extraPaddingRight，默认为 0
     * 同时支持 app:extraPaddingStart/extraPaddingEnd 的语言方向
     */
    var extraPaddingLeft = 0
        private set

    /**
     * app:extraPadding = app:extraPaddingLeft = app:extraPaddingRight，默认为 0
     * 同时支持 app:extraPaddingStart/extraPaddingEnd 的语言方向
     */
    var extraPaddingRight = 0
        private set

    /**
     * app:extraPadding = app:extraPaddingTop = app:extraPaddingBottom，默认为 0
     */
    var extraPaddingBottom = 0
        private set

    /**
     * Pixels added above and below the text, set only by setTextSize; it is 0 for any size missing
     * from its lookup table.
     */
    private var lineSpacingOffset = 0

    init {
        includeFontPadding = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isFallbackLineSpacing = false
        }

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.PanguTextView)
            bold = ta.getBoolean(R.styleable.PanguTextView_bold, false)
            // 解析 extraPadding
            val paddingDef = ta.getDimensionPixelSize(R.styleable.PanguTextView_extraPadding, 0)
            // Attributes cascade from general to specific: extraPadding is the default for the
            // horizontal and vertical pair, those are the defaults for each side, and start/end
            // then override left/right. For example, extraPadding=4px, extraPaddingHorizontal=8px
            // and extraPaddingStart=2px under LTR give left 2, right 8, top and bottom 4.
            val paddingHorizontal = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingHorizontal,
                paddingDef
            )
            val paddingVertical = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingVertical,
                paddingDef
            )
            extraPaddingLeft = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingLeft,
                paddingHorizontal
            )
            extraPaddingTop = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingTop,
                paddingVertical
            )
            extraPaddingRight = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingRight,
                paddingHorizontal
            )
            extraPaddingBottom = ta.getDimensionPixelSize(
                R.styleable.PanguTextView_extraPaddingBottom,
                paddingVertical
            )
            // extraPaddingStart
            val paddingStart = ta.getDimensionPixelSize(
                if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                    // 如果是 RTL 取 paddingEnd 的值
                    R.styleable.PanguTextView_extraPaddingEnd
                } else {
                    // 当前为 LTR，尝试取 paddingStart 的值，然后粗暴覆盖到 paddingLeft 上
                    R.styleable.PanguTextView_extraPaddingStart
                }, extraPaddingLeft
            )
            // Start maps to left under LTR and end maps to left under RTL; with neither set, the
            // left value read above stays as the default.
            extraPaddingLeft = paddingStart
            // extraPaddingEnd
            val paddingEnd =
                ta.getDimensionPixelSize(
                    if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                        // 如果是 RTL 取 paddingStart 的值
                        R.styleable.PanguTextView_extraPaddingStart
                    } else {
                        // 当前为 LTR，尝试取 paddingEnd 的值，然后覆盖到 paddingRight 上
                        R.styleable.PanguTextView_extraPaddingEnd
                    }, extraPaddingRight
                )
            extraPaddingRight = paddingEnd

            ta.recycle()
        }

        // 根据当前字号重新计算行距与偏移
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * 配置文字的额外 Padding，单位为 px
     */
    fun setExtraPadding(left: Int, top: Int, right: Int, bottom: Int) {
        extraPaddingLeft = left
        extraPaddingTop = top
        extraPaddingRight = right
        extraPaddingBottom = bottom

        // Top and bottom also get lineSpacingOffset for the current size, so the stored fields
        // differ from the view's real top and bottom padding by that offset.
        setPadding(
            left,
            top + lineSpacingOffset,
            right,
            bottom + lineSpacingOffset
        )
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)

        val dm = context.resources.displayMetrics
        // Converts the size from any unit to whole sp, truncating: both 14sp and 14.9sp give 14,
        // so only whole sizes match the tables below.
        val spValue = (TypedValue.applyDimension(unit, size, dm) / dm.scaledDensity).toInt()

        val lineSpacingMultiplier = when (spValue) {
            10, 15, 22 -> 1.19f
            11 -> 1.16f
            12, 17 -> 1.2f
            13, 16 -> 1.17f
            14 -> 1.21f
            18 -> 1.18f
            else -> getLineSpacingMultiplier()
        }
        // Sizes missing from the table pass back the current multiplier, and the current extra
        // spacing is kept in every case.
        setLineSpacing(getLineSpacingExtra(), lineSpacingMultiplier)

        // 添加一个固定的偏移量值
        val lineSpacingOffsetSp = when (spValue) {
            10 -> 1.2f
            11 -> 1.12f
            12 -> 1.54f
            13 -> 1.46f
            14 -> 1.88f
            15 -> 1.8f
            16 -> 1.72f
            17 -> 2.14f
            18 -> 2.06f
            22 -> 2.74f
            else -> 0f
        }
        // The offset is defined in sp and truncated to pixels: 14sp at scaledDensity 3 gives 1.88
        // * 3 = 5.64, so 5px.
        lineSpacingOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, lineSpacingOffsetSp, dm)
                .toInt()

        // This replaces any padding already on the view, including padding from standard
        // attributes, with the extraPadding values plus the offset on top and bottom.
        setPadding(
            extraPaddingLeft,
            extraPaddingTop + lineSpacingOffset,
            extraPaddingRight,
            extraPaddingBottom + lineSpacingOffset
        )
        // Bold is reapplied because TextViewCompat.setBold takes the new textSize as an argument.
        TextViewCompat.setBold(this, bold, textSize)
    }
}
