/*
 * Lays out adapter-supplied child views as a squarified treemap: each item gets a rectangle whose
 * area is its percentage of the padded content area. Once the view has a measured size,
 * refreshTreemap computes rectangles into rects, keyed by position, recreates the children at
 * those sizes and requests layout. onMeasure and onLayout then apply rects to the children by
 * index. squarify keeps adding items to a row while the worst aspect ratio improves; layoutRow
 * then fixes that row along the shorter side and shrinks the free region tracked by left, top,
 * availableWidth and availableHeight.
 */
package com.bilibili.pangu.base.ui.widget.treemap

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewGroup
import com.bilibili.base.MainThread
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class Treemap @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attr, defStyleAttr) {

    /**
     * area is in square pixels of the content area; position is both the adapter index and the
     * child index.
     */
    private class Child(val position: Int, val area: Double)

    /**
     * left, top and the two available sizes describe the free region still to fill, in content
     * coordinates without padding; layoutRow shrinks it after each row.
     */
    private var left: Double = 0.0

    private var top: Double = 0.0

    private var availableWidth: Double = 0.0

    private var availableHeight: Double = 0.0

    private val rects = SparseArray<RectF>()

    private val observer: TreemapDataObserver = object : TreemapDataObserver {
        override fun onChanged() {
            refreshTreemap()
        }
    }

    private var adapter: TreemapAdapter? = null

    private fun computeLayout() {
        val adapter = this.adapter ?: return
        left = 0.0
        top = 0.0
        // Padding is excluded here and added back in onLayout.
        availableWidth = measuredWidth.toDouble() - paddingLeft - paddingRight
        availableHeight = measuredHeight.toDouble() - paddingTop - paddingBottom
        val totalArea = availableWidth * availableHeight
        rects.clear()
        val list = arrayListOf<Child>()
        for (index in 0 until adapter.itemCount) {
            // Example: 0.25 on a 400 by 200 content area gives 20000 px².
            val area = adapter.getItemPercentage(index) * totalArea
            list.add(Child(index, area))
        }
        squarify(list, emptyList(), getShorterSide())
    }

    private fun layoutRow(list: List<Child>, parArea: Double) {
        // Comparing squares of non-negative sizes is the same as width >= height; when true the
        // row is stacked as a column along the left side.
        val isHorizontal =
            availableWidth.pow(2.0) >= availableHeight.pow(2.0)
        var acc = 0.0
        for (child in list) {
            acc += child.area
        }
        // row is the row's thickness: its total area divided by the side length. Example: side 200
        // with areas 20000 and 10000 gives thickness 150, with cells 133.3 and 66.7 long.
        val row = acc / parArea
        for (child in list) {
            val cell = child.area / row
            if (isHorizontal) {
                rects.put(
                    child.position, RectF(
                        left.toFloat(),
                        top.toFloat(),
                        (left + row).toFloat(),
                        (top + cell).toFloat()
                    )
                )
                top += cell
            } else {
                rects.put(
                    child.position,
                    RectF(
                        left.toFloat(),
                        top.toFloat(),
                        (left + cell).toFloat(),
                        (top + row).toFloat()
                    )
                )
                left += cell
            }
        }
        // The cells sum to parArea, so subtracting it returns the cursor to the row's start on
        // that axis; the cursor then steps past the row, and the free dimension shrinks by its
        // thickness.
        if (isHorizontal) {
            left += row
            top -= parArea
            availableWidth -= row
        } else {
            left -= parArea
            top += row
            availableHeight -= row
        }
    }

    private fun refreshTreemap() {
        // Nothing is computed before measurement; onLayout with changed set calls this again once
        // a size exists.
        if (measuredWidth == 0) return
        if (measuredHeight == 0) return
        computeLayout()
        addChildViews()
        // A layout request made during a layout pass is posted to run after the pass.
        if (isInLayout) {
            MainThread.postOnMainThread {
                requestLayout()
            }
        } else {
            requestLayout()
        }
    }

    private fun addChildViews() {
        val adapter = this.adapter ?: return
        // The InLayout variants add and remove children without requesting layout themselves; the
        // caller requests it once.
        removeAllViewsInLayout()
        for (index in 0 until adapter.itemCount) {
            // The adapter receives the target pixel size of each cell.
            val view = adapter.onCreateView(
                this, index,
                rects[index].width().toInt(),
                rects[index].height().toInt()
            )
            addViewInLayout(view, index, view.layoutParams)
        }
    }

    /**
     * Returns the shorter side of the free region, along which the next row is laid.
     */
    private fun getShorterSide(): Double {
        return if (availableWidth.pow(2.0) >= availableHeight.pow(2.0))
            availableHeight else availableWidth
    }

    private fun squarify(children: List<Child>, row: List<Child>, parArea: Double) {
        // Stops when no free length is left.
        if (parArea <= 0.0) return
        if (children.isEmpty()) {
            if (row.isNotEmpty()) {
                layoutRow(row, parArea)
            }
            return
        }
        val first = children[0]
        val updateRow = arrayListOf<Child>()
        updateRow.addAll(row)
        updateRow.add(first)
        // An empty row has worst ratio Double.MAX_VALUE, so the first child always joins.
        // Otherwise the current row is laid out, and the same child starts a new row on the new
        // shorter side.
        if (getWorstRatio(row, parArea) > getWorstRatio(updateRow, parArea)) {
            squarify(children.subList(1, children.size), updateRow, parArea)
        } else {
            layoutRow(row, parArea)
            squarify(children, emptyList(), getShorterSide())
        }
    }

    private fun getWorstRatio(children: List<Child>, parArea: Double): Double {
        if (children.isEmpty()) {
            return Double.MAX_VALUE
        }
        var total = 0.0
        var min = Double.MAX_VALUE
        var max = 0.0
        for (child in children) {
            total += child.area
            min = min(min, child.area)
            max = max(max, child.area)
        }
        // Worst cell ratio for a row of total area s on side w is max(w²·max/s², s²/(w²·min)).
        // Example: one 20000 px² cell on side 200 gives max(2, 0.5) = 2, a 100 by 200 cell.
        return max(
            max * parArea.pow(2.0) / total.pow(2.0),
            total.pow(2.0) / (parArea.pow(2.0) * min)
        )
    }

    override fun generateLayoutParams(attrs: LayoutParams?): LayoutParams {
        // Keeps the params a child already has, so margin params stay intact for onLayout.
        return attrs ?: generateDefaultLayoutParams()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (rects.size() != 0) {
            for (index in 0 until childCount) {
                val childAt = getChildAt(index)
                val rectF = rects[index]
                val lp = childAt.layoutParams as? MarginLayoutParams
                // Offsets each rect by padding and shifts it by the leading margins; right and
                // bottom get the same shift, so the child's size equals the rect size.
                childAt.layout(
                    paddingLeft + rectF.left.toInt() + (lp?.leftMargin ?: 0),
                    paddingTop + rectF.top.toInt() + (lp?.topMargin ?: 0),
                    paddingLeft + rectF.right.toInt() + (lp?.leftMargin ?: 0),
                    paddingTop + rectF.bottom.toInt() + (lp?.topMargin ?: 0)
                )
            }
        }
        // A new size invalidates all rects, so they are rebuilt for it.
        if (changed) {
            refreshTreemap()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The treemap measures itself by default rules; children are measured exactly to their
        // rect sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (rects.size() != 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                val rectF = rects[i]
                childAt.measure(
                    MeasureSpec.makeMeasureSpec(rectF.width().toInt(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rectF.height().toInt(), MeasureSpec.EXACTLY)
                )
            }
        }
    }

    fun setAdapter(adapter: TreemapAdapter) {
        this.adapter?.unregisterAdapterDataObserver(observer)
        this.adapter = adapter
        // Refreshes at once; before the first measure this does nothing, and the first layout
        // fills in the cells.
        adapter.registerAdapterDataObserver(observer)
        refreshTreemap()
    }

}
