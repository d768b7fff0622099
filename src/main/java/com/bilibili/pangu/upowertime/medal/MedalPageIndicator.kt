/*
 * Draws a fixed 40×4dp page indicator: a rounded track, plus a thumb one page-share wide that
 * follows the ViewPager scroll. setupWithViewPager attaches the page and adapter listeners. Each
 * adapter change moves the data observer to the new adapter. Data changes recompute pageCount and
 * snap the thumb to the current item. `offset` is the thumb's left edge as a fraction of the
 * width.
 */
package com.bilibili.pangu.upowertime.medal

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF
import kotlin.math.max

class MedalPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null

    /**
     * Ranges from 0 to (pageCount-1)/pageCount.
     */
    private var offset = 0.0F
    private val backgroundPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.CR_1AFFFFFF)
    }
    private val indicatorPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.CR_FFFFFF)
    }

    /**
     * Kept at 1 or more, so the divisions below never divide by zero.
     */
    private var pageCount = 1

    private val onAdapterChangeListener =
        ViewPager.OnAdapterChangeListener { _: ViewPager, _: PagerAdapter?, newAdapter: PagerAdapter? ->
            try {
                // PagerAdapter throws when asked to unregister an observer it never registered.
                // setupWithViewPager does exactly that, because it assigns `adapter` before firing
                // this listener, so the throw is swallowed here.
                adapter?.unregisterDataSetObserver(dataSetObserver)
            } catch (e: Throwable) {

            }
            adapter = newAdapter
            adapter?.registerDataSetObserver(dataSetObserver)
            updateCount()
        }

    private val dataSetObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            updateCount()
        }
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Snaps to the exact page once scrolling stops, dropping any leftover fractional
                // offset.
                offset = (1F / pageCount) * (viewPager?.currentItem ?: 0)
                invalidate()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Example: with 4 pages, position 1 and positionOffset 0.5 give 0.375. On a 40dp view
            // the thumb then spans from 15dp to 25dp.
            offset = (1F / pageCount) * (position + positionOffset)
            invalidate()
        }

        override fun onPageSelected(position: Int) {
        }
    }

    private fun updateCount() {
        // A null adapter or an empty one counts as one page.
        pageCount = max(1, adapter?.count ?: 1)
        // Reuses the idle handler to recompute the offset against the new count.
        onPageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawRoundRect(0F, 0F, width.toFloat(), height.toFloat(), dp2pxF(2, context), dp2pxF(2, context), backgroundPaint)

        val wp = width.toFloat() / pageCount
        val left = offset * width
        val right = left + wp
        canvas?.drawRoundRect(left, 0F, right, height.toFloat(), dp2pxF(2, context), dp2pxF(2, context), indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the measure specs and always takes 40dp by 4dp.
        setMeasuredDimension(dp2px(40, context), dp2px(4, context))
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // Detaches from the previous pager, so it no longer moves this indicator.
        this.viewPager?.removeOnAdapterChangeListener(onAdapterChangeListener)
        this.viewPager?.removeOnPageChangeListener(onPageChangeListener)
        this.viewPager = viewPager
        this.adapter = viewPager.adapter
        viewPager.addOnPageChangeListener(onPageChangeListener)
        viewPager.addOnAdapterChangeListener(onAdapterChangeListener)
        // Fired by hand to register the observer and compute the count for the adapter the pager
        // already has.
        onAdapterChangeListener.onAdapterChanged(viewPager, null, adapter)
    }
}
