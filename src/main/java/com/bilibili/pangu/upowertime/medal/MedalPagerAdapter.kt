/*
 * Serves medal pages to a ViewPager. Each page takes a page holder from the pool. It adds one
 * rendered content holder per medal, then pads with placeholder holders. The page holder is
 * returned as the page's key object. destroyItem removes the page view and recycles the holder.
 */
package com.bilibili.pangu.upowertime.medal

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

internal class MedalPagerAdapter constructor(
    private val recyclerPool: MedalRecyclerPool,
    private val pages: List<MedalPageViewModel>
) : PagerAdapter() {

    private var sameMedalClickListener: ((MedalItemViewModel) -> Unit)? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches the view of the holder returned by instantiateItem.
        return view == (`object` as? MedalPageViewHolder)?.itemView
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = recyclerPool.getOrCreatePageViewHolder(container.context)
        pages[position].items.forEach {
            val item = recyclerPool.getOrCreateItemContentViewHolder(container.context)
            item.render(it)
            // Reads the adapter's listener when clicked, so setting it after pages exist still
            // takes effect.
            item.setOnSameMedalClickListener { m->
                sameMedalClickListener?.invoke(m)
            }
            page.addItem(item)
        }
        // fill the rest of the row with invisible placeholders
        repeat(3 - pages[position].items.size) {
            page.addItem(recyclerPool.getOrCreateItemSpaceViewHolder(container.context))
        }
        container.addView(page.itemView)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as? MedalPageViewHolder)?.let {
            container.removeView(it.itemView)
            // The view is detached from the pager before the holder clears its grid.
            it.recycle()
        }
    }

    fun setOnSameMedalClickListener(func: ((MedalItemViewModel) -> Unit)?) {
        this.sameMedalClickListener = func
    }
}
