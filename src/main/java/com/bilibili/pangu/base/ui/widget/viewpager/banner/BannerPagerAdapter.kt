/*
 * Wraps another PagerAdapter so a ViewPager can scroll in a loop. When the wrapped adapter has
 * more than one item, 1000 extra positions are added on each side of the count, and
 * getRealPosition folds every position back to a real index. getFakePosition maps a real index
 * into the middle block that starts at 1000, and the pager jumps back into that block when idle.
 * Item calls reach the wrapped adapter with the real index. Data changes on the wrapped adapter
 * reach the pager through an observer registered at construction.
 */
package com.bilibili.pangu.base.ui.widget.viewpager.banner

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class BannerPagerAdapter private constructor(private val viewPager: ViewPager, private val wrappedAdapter: PagerAdapter) :
    PagerAdapter() {

    companion object {
        /**
         * A null adapter gives null, so setting a null adapter on the pager clears it instead of
         * wrapping.
         */
        internal fun createFrom(pager: ViewPager, adapter: PagerAdapter?): BannerPagerAdapter? {
            return if (adapter == null) null else BannerPagerAdapter(pager, adapter)
        }
    }

    override fun getCount(): Int {
        val count = wrappedAdapter.count
        // With 0 or 1 items the count passes through and there is no looping; 3 items report 3 +
        // 2000 = 2003 positions.
        return if (count <= 1) count else count + 1000 * 2
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Several positions share one wrapped item. The item is kept while any position within
        // offscreenPageLimit of the current page maps to the same real index. Example: 3 items,
        // limit 1, current 1000: the window 999..1001 maps to 2, 0, 1, so no item is destroyed.
        val range = IntRange(viewPager.currentItem - viewPager.offscreenPageLimit, viewPager.currentItem + viewPager.offscreenPageLimit)
        val realPosition = getRealPosition(position)
        for (i in range.first..range.last) {
            if (realPosition == getRealPosition(i)) return
        }
        wrappedAdapter.destroyItem(container, realPosition, `object`)
    }

    override fun finishUpdate(container: ViewGroup) {
        wrappedAdapter.finishUpdate(container)
    }

    fun getFakePosition(position: Int): Int {
        val count = wrappedAdapter.count
        // The counts are equal only for 0 or 1 items; otherwise real index r becomes r + 1000,
        // e.g. real 2 → 1002.
        if (count == getCount()) {
            return position
        } else {
            return position + 1000
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        val wrappedItemPosition = wrappedAdapter.getItemPosition(`object`)
        // NONE and UNCHANGED are flags, not indexes, so they pass through unshifted; a real index
        // is moved into the middle block.
        return if (wrappedItemPosition == POSITION_NONE || wrappedItemPosition == POSITION_UNCHANGED)
            wrappedItemPosition
        else
            getFakePosition(wrappedItemPosition)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return wrappedAdapter.getPageTitle(getRealPosition(position))
    }

    override fun getPageWidth(position: Int): Float {
        return wrappedAdapter.getPageWidth(getRealPosition(position))
    }

    fun getRealCount(): Int {
        return wrappedAdapter.count
    }

    /**
     * Folds a padded position back to a real index. Inside 1000 until 1000 + count it subtracts
     * 1000; below it, diff aligns position 0 with the cycle; above it, the remainder after the
     * middle block is used.
     */
    fun getRealPosition(position: Int): Int {
        //计算后的数量
        if (getCount() == wrappedAdapter.count) {
            return position
        }
        val leftBound = 1000
        val rightBound = wrappedAdapter.count + leftBound
        val range = leftBound until rightBound
        if (position in range) {
            return position - leftBound
        } else if (position < range.first) {
            // Example with 3 items: diff = 1000 % 3 = 1, so position 0 → 0 + 3 - 1 = 2, and
            // position 5 → (5 - 1) % 3 = 1; both agree with 1000 → 0.
            val diff = leftBound % wrappedAdapter.count
            return if (position < diff) {
                position + wrappedAdapter.count - diff
            } else {
                (position - diff) % wrappedAdapter.count
            }

        } else {
            // Example with 3 items: 1003 → (1003 - 1000 - 3) % 3 = 0 and 1004 → 1, continuing the
            // cycle after the middle block.
            return (position - leftBound - wrappedAdapter.count) % wrappedAdapter.count
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return wrappedAdapter.instantiateItem(container, getRealPosition(position))
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return wrappedAdapter.isViewFromObject(view, `object`)
    }

    /**
     * Any change on the wrapped adapter refreshes this adapter's observers, so the pager re-reads
     * the padded count.
     */
    init {
        wrappedAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                notifyPager()
            }
        })
    }

    private fun notifyPager() {
        // Calls the base implementation so that only this adapter's observers are notified; the
        // override below would send the call back to the wrapped adapter.
        super.notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        // The wrapped adapter's observers fire in turn, including the one from init, which then
        // refreshes the pager through notifyPager.
        wrappedAdapter.notifyDataSetChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        // Observers attach to the wrapped adapter, so its change notifications reach them
        // directly.
        wrappedAdapter.registerDataSetObserver(observer)
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        wrappedAdapter.restoreState(state, loader)
    }

    override fun saveState(): Parcelable? {
        return wrappedAdapter.saveState()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        wrappedAdapter.setPrimaryItem(container, getRealPosition(position), `object`)
    }

    override fun startUpdate(container: ViewGroup) {
        wrappedAdapter.startUpdate(container)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        wrappedAdapter.unregisterDataSetObserver(observer)
    }

    //View参数版本的回调，同样转发给被包装的adapter
    override fun finishUpdate(view: View) {
        wrappedAdapter.finishUpdate(view)
    }

    /**
     * These View-parameter overloads map positions the same way as the ViewGroup ones.
     */
    override fun instantiateItem(view: View, position: Int): Any {
        return wrappedAdapter.instantiateItem(view, getRealPosition(position))
    }

    override fun setPrimaryItem(container: View, position: Int, `object`: Any) {
        wrappedAdapter.setPrimaryItem(container, getRealPosition(position), `object`)
    }

    override fun startUpdate(view: View) {
        wrappedAdapter.startUpdate(view)
    }

    override fun destroyItem(view: View, position: Int, `object`: Any) {
        // Same window check as the ViewGroup version: a wrapped item still mapped near the current
        // page is not destroyed.
        val range = IntRange(viewPager.currentItem - viewPager.offscreenPageLimit, viewPager.currentItem + viewPager.offscreenPageLimit)
        val realPosition = getRealPosition(position)
        for (i in range.first..range.last) {
            if (realPosition == getRealPosition(i)) return
        }
        wrappedAdapter.destroyItem(view, realPosition, `object`)
    }
}
