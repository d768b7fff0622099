/*
 * Draws section headers for a vertical RecyclerView list. It reserves a gap above each item that
 * starts a section and paints that section's title into the gap. It also pins the current
 * section's title to the top on a background strip, which the next section's header pushes up as
 * it arrives. All three overrides read positionTitleMap, which only setCharPositionMap fills, so
 * the other methods find no headers until it is called.
 */
package com.bilibili.pangu.home.discovery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF

class AllSeriesItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Height of the title gap, which is also the full height of the pinned strip in onDrawOver.
     */
    private val headerHeight = dp2px(19)

    private val itemSpacing = dp2px(6)

    // Title paint
    private val textPaint = TextPaint().apply {
        textSize = 12f * context.resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, R.color.CR_B3B3B3)
    }

    // Background paint
    private val backgroundPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.CR_F7F7F7)
    }

    // Text calculate area
    private val textBounds = Rect()

    // Adapter position -> header title
    private val positionTitleMap = mutableMapOf<Int, String>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The last item gets no spacing, unless it starts a section, where it gets the header space.
        if (position == (parent.adapter?.itemCount ?: 0) - 1) {
            if (positionTitleMap.containsKey(position)) outRect.top = itemSpacing + headerHeight
            return
        }

        outRect.top = itemSpacing
        if (position < parent.adapter?.itemCount ?: 0) {
            outRect.bottom = itemSpacing
        } else {
            outRect.bottom = 0
        }

        if (positionTitleMap.containsKey(position)) {
            outRect.top += headerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Head draw logic
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // The child.top > 0 check skips sections whose start has scrolled above the list top,
            // since onDrawOver shows the pinned copy instead.
            if (positionTitleMap.containsKey(position) && child.top > 0 && child.top - headerHeight < parent.bottom) {
                val title = positionTitleMap[position]
                title?.let {
                    // Only the first character is measured. The baseline is set so the glyph's
                    // vertical center sits at (headerHeight - 6dp) / 2 + 4dp below the gap's top.
                    // With a density of 1 that is 10.5px for a 19px header.
                    textPaint.getTextBounds(it, 0, 1, textBounds)
                    val centerOffsetY = (headerHeight - dp2pxF(6, context)) / 2 + dp2pxF(4, context) - ((textBounds.top + textBounds.bottom) / 2)
                    canvas.drawText(
                        it,
                        dp2pxF(4, context),
                        (child.top.toFloat() - headerHeight - (itemSpacing)) + centerOffsetY,
                        textPaint
                    )
                }
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stick head draw logic
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstItemView = layoutManager.findViewByPosition(firstVisibleItemPosition) ?: return
        // This is the push-up case: the next item opens a section and its header gap would overlap
        // the pinned strip.
        if (positionTitleMap.containsKey(firstVisibleItemPosition + 1)
            && (firstItemView.bottom + itemSpacing) < headerHeight) {
            val title = findTitleForPosition(firstVisibleItemPosition)
            title?.let {
                textPaint.getTextBounds(it, 0, 1,textBounds)
                // The overlap amount shrinks the strip and lifts the text by the same distance.
                // For example, with header 19, spacing 6 and first item bottom 5, the offset is 8
                // and the strip is 11 tall.
                val headerOffsetY = headerHeight - (firstItemView.bottom + itemSpacing)
                val centerOffsetY = (headerHeight - dp2pxF(6, context)) / 2 + dp2pxF(4, context) - headerOffsetY.toFloat() - ((textBounds.top + textBounds.bottom) / 2)
                canvas.drawRect(0f, 0f, parent.right.toFloat(), headerHeight - headerOffsetY.toFloat(), backgroundPaint)
                canvas.drawText(
                    it,
                    dp2pxF(4, context),
                    centerOffsetY,
                    textPaint
                )
            }
        } else {
            // The full-height strip shows the title of the nearest section at or above the first
            // visible item.
            val title = findTitleForPosition(firstVisibleItemPosition)
            title?.let {
                textPaint.getTextBounds(it, 0, 1,textBounds)
                val centerOffsetY = (headerHeight - dp2pxF(6, context)) / 2 + dp2pxF(4, context) - ((textBounds.top + textBounds.bottom) / 2)
                canvas.drawRect(0f, 0f, parent.right.toFloat(), headerHeight.toFloat(), backgroundPaint)
                canvas.drawText(
                    it,
                    dp2pxF(4, context),
                    centerOffsetY,
                    textPaint
                )
            }
        }
    }

    /**
     * Inverts title→position into position→title and replaces all earlier entries. If two titles
     * share a position, the one zipped later wins. Nothing here requests a relayout, so offsets
     * change on the next layout pass.
     */
    fun setCharPositionMap(positionMap: Map<String, Int>) {
        positionTitleMap.clear()
        positionTitleMap.putAll(positionMap.values.zip(positionMap.keys))
    }

    private fun findTitleForPosition(position: Int): String? {
        // Walks back to the nearest section start and returns null when none exists, so nothing is
        // drawn.
        for (pos in position downTo 0) {
            if (pos !in positionTitleMap.keys) continue
            return positionTitleMap[pos]
        }
        return null
    }
}
