/*
 * Wraps a three-column GridLayout page. addItem places item views in order, row by row. recycle
 * calls recycle on each stored item, then empties the list and the grid, so the page can be filled
 * again. use sets the inUse flag, and recycle clears it.
 */
package com.bilibili.pangu.upowertime.medal

import android.content.Context
import android.view.ViewGroup
import android.widget.GridLayout
import com.bilibili.pangu.base.utils.dp2px

class MedalPageViewHolder constructor(val itemView: ViewGroup) {

    private val items: MutableList<MedalItemViewHolder> = mutableListOf()
    var inUse: Boolean = false
        private set

    fun addItem(item: MedalItemViewHolder) {
        itemView.let {
            // Reuses the item's existing GridLayout params if it has them, and otherwise creates
            // new ones.
            val layoutParam = item.itemView.layoutParams as? GridLayout.LayoutParams ?: GridLayout.LayoutParams()
            layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // every row after the first gets a top margin
            layoutParam.topMargin = if (it.childCount >= 3) dp2px(24, item.itemView.context) else 0
            // The column is the child index mod 3; weight 1 shares the width evenly across
            // columns. For example, the fourth child (childCount 3) goes to column 0 and gets the
            // top margin.
            layoutParam.columnSpec = GridLayout.spec(it.childCount % 3, 1f)
            item.itemView.layoutParams = layoutParam
            itemView.addView(item.itemView)
            items.add(item)
        }
    }

    fun recycle() {
        inUse = false
        items.forEach {
            it.recycle()
        }
        // The list and the grid are both emptied, so a reused page starts with no items.
        items.clear()
        itemView.removeAllViews()
    }

    fun use() {
        inUse = true
    }

    companion object {
        fun newInstance(context: Context): MedalPageViewHolder {
            val itemView = GridLayout(context)
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            itemView.columnCount = 3
            return MedalPageViewHolder(itemView)
        }
    }
}
