/*
 * Draws a row of page markers for a SlideBanner: a rounded pill for the selected banner and a
 * small circle for each other one. setBanner registers this view as a page-change listener on the
 * banner's pager and as a data observer on its adapter. Page selections read the real index from
 * banner.currentPos and redraw, while data changes request a new layout so the width follows the
 * banner count. Sizes and colors come from XML attributes, the selected index survives state
 * saving through SavedState, and tint puts the colors back on the paints.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import com.bilibili.magicasakura.widgets.Tintable
import com.bilibili.pangu.base.R

class SlideBannerIndicator : View, Tintable, ViewPager.OnPageChangeListener {
    companion object {
        private const val DEFAULT_INDICATOR_RADIUS = 3
        private const val DEFAULT_INDICATOR_OFFSET = 4
        private const val DEFAULT_INDICATOR_SELECTED_WIDTH = 12
    }

    private var radius = 0f
    private var selectWidth = 0f
    private var offset = 0f

    private val normalPaint = Paint()
    private val selectPaint = Paint()
    private val indicatorRect = RectF()

    @ColorInt
    private var normalColor = Color.GRAY

    @ColorInt
    private var selectColor = Color.BLACK

    private var banner: SlideBanner? = null
    private var currentPage = 0

    /**
     * Re-measures when the adapter's data changes, because the width this view needs depends on
     * how many banners there are.
     */
    private val pagerObserver = object : DataSetObserver() {
        override fun onChanged() {
            requestLayout()
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.SlideBannerIndicator)
        // Attribute values are converted to pixels, but the fallback numbers are used as raw
        // pixels, so without attributes the radius is 3 px.
        radius = arr.getDimensionPixelOffset(
            R.styleable.SlideBannerIndicator_indicatorRadius, DEFAULT_INDICATOR_RADIUS
        ).toFloat()
        selectWidth = arr.getDimensionPixelOffset(
            R.styleable.SlideBannerIndicator_indicatorSelectWidth,
            DEFAULT_INDICATOR_SELECTED_WIDTH
        ).toFloat()
        offset = arr.getDimensionPixelOffset(
            R.styleable.SlideBannerIndicator_indicatorOffset, DEFAULT_INDICATOR_OFFSET
        ).toFloat()
        normalColor = arr.getColor(
            R.styleable.SlideBannerIndicator_indicatorColor, Color.GRAY
        )
        selectColor = arr.getColor(
            R.styleable.SlideBannerIndicator_indicatorSelectColor, Color.BLACK
        )
        arr.recycle()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)

        normalPaint.style = Paint.Style.FILL
        normalPaint.isAntiAlias = true
        selectPaint.style = Paint.Style.FILL
        selectPaint.isAntiAlias = true

        applyColors()
    }

    private fun applyColors() {
        selectPaint.color = selectColor
        normalPaint.color = normalColor
        invalidate()
    }

    /**
     * Markers run left to right from the padding; with radius 3, offset 4, selectWidth 12 and
     * three banners with the second one selected, they span x 0–6, 10–22 and 26–32.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = banner?.getCount() ?: 0
        if (count <= 0) {
            return
        }
        // An index left over from a longer list is reset to 0, and nothing is drawn in this pass.
        if (currentPage >= (banner?.getCount() ?: 0)) {
            currentPage = 0
            return
        }
        indicatorRect.setEmpty()
        var startX = paddingLeft.toFloat()
        val startY = paddingTop.toFloat()
        val selectedPosition = currentPage % count
        for (index in 0 until count) {
            // The selected marker is selectWidth wide and the others are 2 × radius wide, each
            // followed by the offset gap; all share height 2 × radius and corner radius radius.
            if (index == selectedPosition) {
                indicatorRect.set(startX, startY, startX + selectWidth, startY + radius * 2)
                canvas.drawRoundRect(indicatorRect, radius, radius, selectPaint)

                startX += selectWidth
                startX += offset
            } else {
                indicatorRect.set(startX, startY, startX + radius * 2, startY + radius * 2)
                canvas.drawRoundRect(indicatorRect, radius, radius, normalPaint)

                startX += radius * 2
                startX += offset
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = paddingLeft + paddingRight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthResult = MeasureSpec.getSize(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            // With no banner set yet, the width spec's size is used unchanged.
            banner?.getCount()?.let { count ->
                if (count > 0) {
                    // There is no gap after the last marker, so three banners with the defaults
                    // need (6 + 4) × 2 + 12 = 32 px besides padding.
                    widthSize += ((radius * 2 + offset) * (count - 1) + selectWidth).toInt()
                }
                // AT_MOST takes the smaller of the needed and offered widths; an unspecified mode
                // takes the needed width.
                widthResult = if (widthMode == MeasureSpec.AT_MOST) {
                    Math.min(widthSize, widthResult)
                } else {
                    widthSize
                }
            }
        }

        var heightSize = paddingTop + paddingBottom
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightResult = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode != MeasureSpec.EXACTLY) {
            // Height is the marker diameter plus vertical padding; radius is truncated to whole
            // pixels first.
            heightSize += radius.toInt() * 2
            heightResult = if (heightMode == MeasureSpec.AT_MOST) {
                Math.min(heightSize, heightResult)
            } else {
                heightSize
            }
        }
        setMeasuredDimension(widthResult, heightResult)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The pager's raw position counts the padding copies, so the real index is taken from the
     * banner instead.
     */
    override fun onPageSelected(position: Int) {
        currentPage = banner?.currentPos() ?: 0
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as? SavedState
        super.onRestoreInstanceState(savedState?.superState)

        // A missing state or one of another type resets the selection to 0.
        currentPage = savedState?.currentPage ?: 0
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.currentPage = currentPage
        return savedState
    }

    fun setBanner(banner: SlideBanner) {
        // Returning early on the same banner keeps the observer and listener from being registered
        // twice.
        if (this.banner === banner) {
            return
        }
        banner.getPager()?.adapter?.registerDataSetObserver(pagerObserver)
        banner.getPager()?.addOnPageChangeListener(this)
        // Reads the selection at once so the first draw matches the banner's current page.
        currentPage = banner.currentPos()
        this.banner = banner
        invalidate()
    }

    override fun tint() {
        applyColors()
    }

    /**
     * Carries the selected index through the view's saved state; it is written after the
     * superclass data and read back in the same order.
     */
    class SavedState : BaseSavedState {
        var currentPage = 0
        private constructor(parcel: Parcel) : super(parcel) {
            currentPage = parcel.readInt()
        }

        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeInt(currentPage)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
