/*
 * Shows a list of caller-supplied banner views in a horizontally paging, self-advancing carousel
 * whose height is a fixed ratio of its width. The public class owns one BannerViewPager child and
 * one BannerPagerAdapter. setBannerItems hands the list to the adapter, which adds a copy of the
 * last item in front and a copy of the first at the end so that swiping wraps around. When a swipe
 * lands on a copy, the pager waits until scrolling settles, jumps without animation to the
 * matching real page, and queues a main-looper message that flips to the next page after
 * flipInterval milliseconds. currentPos and getCount turn padded pager positions back into real
 * banner indices for callers such as an indicator.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.base.R

class SlideBanner : RoundRectFrameLayout {

    private var pager: BannerViewPager? = null
    private var adapter: BannerPagerAdapter? = null
    private var pageMargin = 0
    /**
     * Height-to-width ratio cached by readAttributes for onMeasure; with the defaults it is 10 /
     * 32 = 0.3125.
     */
    private var aspectRadio = 0f

    private var aspectRadioWidth = 32
    private var aspectRadioHeight = 10
    private var flipInterval = 2500

    constructor(context: Context) : super(context) {
        setup(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context, attrs)
    }

    /**
     * Order matters: pageMargin and flipInterval must be set before setupPager, which copies both
     * into the new pager.
     */
    private fun setup(context: Context, attrs: AttributeSet?) {
        val metrics = context.resources.displayMetrics
        // 页面之间的间距
        pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics).toInt()
        readAttributes(context, attrs)
        setupPager(context)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.SlideBanner)
        aspectRadioWidth = arr.getInt(R.styleable.SlideBanner_aspectRadioWidth, aspectRadioWidth)
        aspectRadioHeight = arr.getInt(R.styleable.SlideBanner_aspectRadioHeight, aspectRadioHeight)
        flipInterval = arr.getInt(R.styleable.SlideBanner_flipInterval, flipInterval)
        // 预先计算比率
        aspectRadio = aspectRadioHeight.toFloat() / aspectRadioWidth
        arr.recycle()
    }

    private fun setupPager(context: Context) {
        val bannerPager = BannerViewPager(context, true, flipInterval.toLong())
        bannerPager.id = R.id.slide_banner_pager
        bannerPager.pageMargin = pageMargin
        // Keeps one page on each side instantiated, so the neighbouring banner, including a
        // padding copy, exists before a flip starts.
        bannerPager.offscreenPageLimit = 1
        // Added without requesting a layout pass during construction; it sits at INDEX_PAGER,
        // which onMeasure uses to find it again.
        addViewInLayout(
            bannerPager,
            INDEX_PAGER,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val bannerAdapter = BannerPagerAdapter()
        adapter = bannerAdapter
        bannerPager.adapter = bannerAdapter
        pager = bannerPager
    }

    /**
     * Turns the padded pager position into a real banner index by subtracting the leading copy:
     * with four banners (six pages), pager position 3 gives 2. Positions at or below 1, or at or
     * beyond the page count, give 0.
     */
    fun currentPos(): Int {
        val pager = this.pager ?: return 0
        val adapter = this.adapter ?: return 0
        val position = pager.currentItem
        val count = adapter.count
        return if (position <= 1 || position >= count) {
            0
        } else if (position == 0) {
            getCount() - 1
        } else if (position == count - 1) {
            0
        } else {
            position - 1
        }
    }

    /**
     * Page count minus the two padding copies, so six pages report four banners; an empty or
     * missing adapter reports 0.
     */
    fun getCount(): Int {
        return adapter?.count?.let {
            when {
                it == 1 -> 1
                it >= 3 -> it - 2
                else -> 0
            }
        } ?: 0
    }

    fun getPager(): ViewPager? {
        return pager
    }

    /**
     * ViewPager that advances itself on a timer while idle and snaps from padding copies back to
     * the real pages they mirror.
     */
    private class BannerViewPager(
        context: Context,
        private val autoFlipEnabled: Boolean,
        private val flipInterval: Long = BANNER_FLIP_INTERVAL
    ) : ViewPager(context) {

        companion object {
            private const val MSG_FLIP = 110
            private const val BANNER_FLIP_INTERVAL = 2500L
        }

        /**
         * Last scroll state the pager reported; a flip message is ignored unless this is idle, so
         * a flip never cuts into a drag or another animation.
         */
        private var scrollState = SCROLL_STATE_IDLE
        /**
         * Position that the next idle snap and the next auto flip start from, already mapped away
         * from padding copies.
         */
        private var currentPosition = 0

        /**
         * Each message flips at most once and does not post a new one; the next message is posted
         * by startAutoFlip when the animated scroll returns to idle.
         */
        private var handler: Handler? = Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == MSG_FLIP && isIdle()) {
                flipToNext()
            }
            true
        })

        private val pageChangeListener = object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                Unit

            override fun onPageSelected(position: Int) {
                val adapter = adapter ?: return
                val count = adapter.count
                if (count <= 1) {
                    return
                }
                // With four banners there are six pages: landing on page 5, the copy of the first
                // banner, maps to 1, and landing on page 0, the copy of the last, maps to 4.
                val newPos = when (position) {
                    count - 1 -> 1
                    0 -> count - 2
                    else -> position
                }
                currentPosition = newPos
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
                // The jump waits for idle and has no animation, so the switch from a copy to its
                // twin comes after the swipe animation ends.
                if (state == SCROLL_STATE_IDLE) {
                    setCurrentItem(currentPosition, false)
                    startAutoFlip()
                }
            }
        }

        private fun isIdle() = scrollState == SCROLL_STATE_IDLE

        private fun flipToNext() {
            val adapter = adapter ?: return
            if (adapter.count <= 1) {
                return
            }
            // From the last real page this moves onto the trailing copy, which onPageSelected then
            // maps back to page 1.
            setCurrentItem(currentPosition + 1, true)
        }

        private fun startAutoFlip() {
            if (!autoFlipEnabled) {
                return
            }
            handler?.apply {
                // Clearing any pending flip first keeps at most one flip message queued, so
                // repeated calls only restart the countdown.
                removeMessages(MSG_FLIP)
                sendEmptyMessageDelayed(MSG_FLIP, flipInterval)
            }
        }

        private fun stopAutoFlip() {
            handler?.apply {
                // A null token removes every pending message and callback on this handler, not
                // only flip messages.
                removeCallbacksAndMessages(null)
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            startAutoFlip()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            stopAutoFlip()
        }

        override fun onScreenStateChanged(screenState: Int) {
            super.onScreenStateChanged(screenState)
            if (screenState == SCREEN_STATE_OFF) {
                stopAutoFlip()
            } else {
                startAutoFlip()
            }
        }

        init {
            addOnPageChangeListener(pageChangeListener)
        }
    }

    private class BannerPagerAdapter : PagerAdapter(), View.OnClickListener {

        private val items: MutableList<BannerItem> = mutableListOf()
        private var listener: BannerEventListener? = null

        /**
         * Wraps the list with copies at both ends, so [A, B, C] becomes [C, A, B, C, A]; null or
         * empty input leaves no pages.
         */
        private fun fillLoopItems(banners: List<BannerItem>?) {
            items.clear()
            if (banners == null || banners.isEmpty()) {
                return
            }
            items.add(banners.last())
            items.addAll(banners)
            items.add(banners[0])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Existing pages are rebuilt on notifyDataSetChanged, so new items replace what they show.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (`object` as? View)?.let { container.removeView(it) }
        }

        override fun getCount(): Int {
            return items.size
        }

        fun getItem(position: Int): BannerItem {
            return items[position]
        }

        /**
         * The item builds its own page view, which is tagged with the item for onClick, added to
         * the container, and returned as the page's key object.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return getItem(position).run {
                getView(container).apply {
                    tag = this@run
                    setOnClickListener(this@BannerPagerAdapter)
                }.also {
                    container.addView(it)
                }
            }
        }

        override fun onClick(v: View?) {
            (v?.tag as? BannerItem)?.let {
                listener?.onClick(it)
            }
        }

        fun setBannerEventListener(listener: BannerEventListener?) {
            this.listener = listener
        }

        fun setItems(list: List<BannerItem>) {
            fillLoopItems(list)
        }
    }

    /**
     * Height is width times the ratio whatever the height spec says; width 1080 with the 10:32
     * default gives 337. The pager is measured to that exact size only when there is at least one
     * banner.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width * aspectRadio).toInt()
        val pager = getChildAt(INDEX_PAGER)
        if (getCount() > 0) {
            measureChild(
                pager,
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    fun setBannerItems(banners: List<BannerItem>) {
        if (banners.isEmpty()) {
            return
        }
        // Inside apply, getCount is the adapter's padded count, so any non-empty list gives at
        // least three pages and the pager moves to page 1, the first real banner.
        adapter?.apply {
            setItems(banners)
            // The pager must learn of the new count before it moves to a page.
            notifyDataSetChanged()
            if (getCount() == 1) {
                pager?.setCurrentItem(0)
            } else if (getCount() > 2) {
                pager?.setCurrentItem(1)
            }
        }
    }

    fun setBannerEventListener(listener: BannerEventListener?) {
        adapter?.setBannerEventListener(listener)
    }

    interface BannerItem {
        fun getView(parent: ViewGroup): View
    }

    interface BannerEventListener {
        fun onClick(item: BannerItem)
    }

    companion object {
        private const val INDEX_PAGER = 0
    }
}
