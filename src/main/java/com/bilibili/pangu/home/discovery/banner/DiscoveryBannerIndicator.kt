/*
 * Draws a row of small dots for a ViewPager's pages and highlights the dot for the current page.
 * setupWithViewPager stores the pager, adds page- and adapter-change listeners, then replays an
 * adapter change so the data-set observer attaches and the dots get built. Whenever the adapter
 * changes or reports new data, refreshDots rebuilds one dot per page and then posts a selection
 * pass. For a BannerPagerAdapter, page counts and positions are mapped through its real count and
 * real position.
 */
package com.bilibili.pangu.home.discovery.banner

import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.shape.ShapeBuilder
import com.bilibili.pangu.base.ui.widget.viewpager.banner.BannerPagerAdapter
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF

class DiscoveryBannerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null
    private var adapter: PagerAdapter? = null


    private val adapterChangeListener: ViewPager.OnAdapterChangeListener = ViewPager.OnAdapterChangeListener { pager, oldAdapter, newAdapter ->
        try {
            // On the replayed call from setupWithViewPager, adapter already holds the new adapter,
            // where the observer was never registered, so a failing unregister is swallowed.
            adapter?.unregisterDataSetObserver(dataSetObserver)
        } catch (e: Throwable) {
            // ignored
        }
        adapter = newAdapter
        adapter?.registerDataSetObserver(dataSetObserver)
        refreshDots()
    }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            refreshDots()
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            val pagerAdapter = adapter
            val index = if (pagerAdapter is BannerPagerAdapter) {
                pagerAdapter.getRealPosition(position)
            } else {
                position
            }
            (0 until childCount).forEach {
                // Only the dot whose index equals the mapped position is selected, and a position
                // past the last dot selects none.
                getChildAt(it).isSelected = index == it
            }
        }
    }


    init {
        orientation = HORIZONTAL
    }

    private fun createDot(): View {
        val selectedColor = ContextCompat.getColor(context, R.color.CR_FFFFFF)
        val unselectedColor = ContextCompat.getColor(context, R.color.CR_7FFFFFFF)
        val cs = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                intArrayOf(unselectedColor, selectedColor)
        )
        val view = FrameLayout(context)
        // The state list switches the colour when isSelected changes, so selection needs no redraw
        // code.
        view.background = ShapeBuilder().corners(4.dp2pxF(view.context)).solid(cs).build()
        return view
    }

    private fun refreshDots() {
        val pagerAdapter = adapter ?: return
        val count = if (pagerAdapter is BannerPagerAdapter) {
            pagerAdapter.getRealCount()
        } else {
            pagerAdapter.count
        }
        // The InLayout variants skip a layout request per child, and requestLayout below asks for
        // one pass after the rebuild.
        removeAllViewsInLayout()
        for (i in 0 until count) {
            val dot = createDot()
            val lp = FrameLayout.LayoutParams(
                    4.dp2px(context), 4.dp2px(context)
            )
            // The gap goes only between dots, so three dots take 3×4dp + 2×4dp = 20dp.
            if (i > 0) {
                lp.leftMargin = 4.dp2px(context)
            }
            addViewInLayout(dot, -1, lp)
        }
        requestLayout()
        // This is deferred to a later message and reads the pager's current item at that time,
        // falling back to index 0 with no pager.
        post {
            val index = viewPager?.currentItem ?: 0
            pageChangeListener.onPageSelected(index)
        }
    }

    fun setupWithViewPager(pager: ViewPager) {
        // This unhooks any earlier pager, so its events stop driving these dots.
        viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = pager
        adapter = pager.adapter
        pager.addOnPageChangeListener(pageChangeListener)
        pager.addOnAdapterChangeListener(adapterChangeListener)
        adapterChangeListener.onAdapterChanged(pager, null, adapter)
    }


}
