/*
 * Shows one equal-width tab per ViewPager page above a sliding indicator, and keeps both in step
 * with swipes. setupWithViewPager attaches a page listener, an adapter-change listener and a
 * data-set observer; adapter swaps and data changes go through populateTabs, which rebuilds the
 * tab views from page titles and then posts a replayed scroll to place the indicator once widths
 * exist. During a swipe, onPageScrolled takes the text bounds of the two tabs involved, slides the
 * indicator between them, and moves the highlight at the halfway point. currentPosition changes
 * only when scrolling settles, and it tells the swipe direction.
 */
package com.bilibili.pangu.base.ui.widget.tab

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.ui.widget.PanguTextView

class PanguTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null

    private var adapter: PagerAdapter? = null

    private val tabContainer = LinearLayout(context)

    private val indicator = PanguTabIndicator(context)

    private val tabs = arrayListOf<Tab>()

    /**
     * Pairs an inflated item view with its title view; every new tab starts unselected.
     */
    private inner class Tab(val view: View, val titleView: PanguTextView) {

        init {
            titleView.setTextColor(unselectedColor)
        }

        fun select(select: Boolean) {
            titleView.setTextColor(if (select) selectedColor else unselectedColor)
            titleView.bold = select
        }

    }

    /**
     * Unregisters from the adapter stored in the field, not from oldAdapter, so the observer is
     * taken off whichever adapter it was registered on before it moves to the new one.
     */
    private val adapterChangeListener =
        ViewPager.OnAdapterChangeListener { _, oldAdapter, newAdapter ->
            adapter?.unregisterDataSetObserver(dataSetObserver)
            adapter = newAdapter
            newAdapter?.registerDataSetObserver(dataSetObserver)
            populateTabs()
        }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            populateTabs()
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        // The page at rest before the current swipe; onPageScrolled compares it with the reported
        // position to tell a forward swipe from a backward one.
        private var currentPosition = 0

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = viewPager?.currentItem ?: 0
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            var pos = position
            var pOS = positionOffset
            val leftIndex: Int
            val rightIndex: Int
            // Forward or at rest: moving from pos toward pos + 1, clamped to the last tab.
            // Backward: ViewPager reports the page to the left, so the move is from pos + 1 to
            // pos. Example: resting on 2 and swiping back gives position 1, so leftIndex 2 and
            // rightIndex 1; "left" means the starting tab and "right" the target tab.
            if (pos >= currentPosition) {
                rightIndex = minOf(pos + 1, tabs.size - 1)
                leftIndex = pos
            } else {
                leftIndex = pos + 1
                rightIndex = pos
            }
            // Skips the update when either index falls outside tabs, for example while no tabs
            // exist.
            if (leftIndex < tabs.size && rightIndex < tabs.size) {
                var leftTabLeftPadding = 0
                var rightTabLeftPadding = 0
                var index = 0
                // Sums the widths of the tabs before each index to get each tab's x offset in
                // tabContainer, because titleView.left is relative to its own tab. Example: tabs
                // 100 px wide, leftIndex 1, rightIndex 2 give offsets 100 and 200.
                while (index < tabs.size) {
                    if (index >= leftIndex && index >= rightIndex) {
                        break
                    }
                    val tabIndex = tabs[index]
                    if (leftIndex > index) {
                        leftTabLeftPadding += tabIndex.view.width
                    }
                    if (rightIndex > index) {
                        rightTabLeftPadding += tabIndex.view.width
                    }
                    ++index
                }
                val leftTab = tabs[leftIndex]
                val rightTab = tabs[rightIndex]
                val txtLeftStart = leftTabLeftPadding + leftTab.titleView.left
                val txtLeftEnd = txtLeftStart + leftTab.titleView.width
                val txtRightStart = rightTabLeftPadding + rightTab.titleView.left
                val txtRightEnd = txtRightStart + rightTab.titleView.width
                // When swiping backward, the offset falls from 1 to 0 as the target comes into
                // view, so it is flipped to run from 0 to 1 like a forward swipe.
                if (pos < currentPosition) {
                    pOS = 1 - pOS
                }
                // The highlight moves to the target tab once the swipe is at least halfway.
                rightTab.select(pOS >= 0.5F)
                leftTab.select(pOS < 0.5F)
                // Linear interpolation of both edges. Example: text starts at 30 and 130 with pOS
                // 0.25 put the left edge at 55.
                indicator.render(
                    txtLeftStart + (txtRightStart - txtLeftStart) * pOS,
                    txtLeftEnd + (txtRightEnd - txtLeftEnd) * pOS
                )
            }
        }

        override fun onPageSelected(position: Int) {

        }

    }

    /**
     * Declared after the listeners, but they are first read when a Tab is built, which only
     * happens after construction.
     */
    private val unselectedColor = ContextCompat.getColor(context, R.color.CR_999999)

    private val  selectedColor = ContextCompat.getColor(context, R.color.CR_000000)

    init {
        orientation = LinearLayout.VERTICAL
        setupViews()
    }

    private fun addTabView(viewGroup: ViewGroup, tab: Tab) {
        val view = tab.view
        // Zero width with weight 1 gives every tab an equal share of the row.
        val layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1F
        viewGroup.addView(view, layoutParams)
    }

    private fun setupViews() {
        // The tab row takes all height left over; the indicator asks for wrap_content and gets its
        // fixed bar height from its own onMeasure.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        layoutParams.weight = 1F
        addView(tabContainer, layoutParams)
        addView(
            indicator,
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    private fun createTab(charSequence: CharSequence): Tab {
        // Inflated without a parent, so addTabView supplies the layout params.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_item_pangu_tab, null, false)
        val textView = inflate.findViewById<PanguTextView>(R.id.tv_title)
        textView.text = charSequence
        return Tab(inflate, textView)
    }

    /**
     * Clears first, so a missing adapter leaves no tabs and a hidden indicator. Null page titles
     * become empty text.
     */
    private fun populateTabs() {
        tabs.clear()
        tabContainer.removeAllViews()
        indicator.reset()
        val pagerAdapter = this.adapter ?: return
        val count = pagerAdapter.count
        for (index in 0 until count) {
            val pageTitle = pagerAdapter.getPageTitle(index) ?: ""
            val tab = createTab(pageTitle)
            addTabView(tabContainer, tab)
            tabs.add(tab)
            tab.view.setOnClickListener {
                // Each listener captures its own index, and the pager's scroll callbacks then move
                // the highlight and the indicator.
                viewPager?.currentItem = index
            }
        }
        // Posted because tab widths are zero until the new views are laid out. The replayed scroll
        // at offset 0 lands on currentItem. If currentPosition is still larger, it takes the
        // backward branch, where the flipped offset of 1 lands on the same tab. The final idle
        // state stores currentItem as currentPosition.
        post {
            val currentItem = viewPager?.currentItem ?: 0
            pageChangeListener.onPageScrolled(currentItem, 0F, 0)
            pageChangeListener.onPageSelected(currentItem)
            pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        }
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // Detaches both listeners from any earlier pager, so that pager no longer drives these
        // tabs.
        this.viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        // the current adapter always holds the observer, so a later adapter change can unregister it
        adapter?.unregisterDataSetObserver(dataSetObserver)
        adapter = viewPager.adapter
        adapter?.registerDataSetObserver(dataSetObserver)
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        populateTabs()
    }

}
