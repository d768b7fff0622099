/*
 * Stacks every visible child at the top-left padding corner, offset only by its own left and top
 * margins. The layout sizes itself to the largest child, not to the sum of children. Horizontally
 * a child gets a bound only for an exact width or match_parent, so a wrap_content child can
 * measure wider than the layout; vertically the standard getChildMeasureSpec rules apply.
 * onMeasure measures each child through measureChildWithMargins, and onLayout then places children
 * at their measured sizes.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class HorizontalInfinityLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private fun makeChildMeasureSpec(
        parentSize: Int,
        padding: Int,
        childDimension: Int
    ): Int {
        return getChildMeasureSpec(
            parentSize,
            padding,
            childDimension
        )
    }

    /**
     * Example: parent AT_MOST 300 with padding 20. A MATCH_PARENT child gets AT_MOST 280, a
     * 500-pixel child gets EXACTLY 500 even though that overflows, and WRAP_CONTENT gets
     * UNSPECIFIED.
     */
    private fun makeMainAxisMeasureSpec(
        parentSize: Int,
        padding: Int,
        childDimension: Int
    ): Int {
        val parentMode = MeasureSpec.getMode(parentSize)
        // Clamped at 0, so padding larger than the parent never yields a negative size.
        val parentCalculateSize = max(0, MeasureSpec.getSize(parentSize) - padding)
        return when {
            // A width of exactly 0 is not matched here and falls to the UNSPECIFIED branch.
            childDimension > 0 -> {
                MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY)
            }

            childDimension == ViewGroup.LayoutParams.MATCH_PARENT -> {
                when (parentMode) {
                    MeasureSpec.EXACTLY -> {
                        MeasureSpec.makeMeasureSpec(parentCalculateSize, MeasureSpec.EXACTLY)
                    }

                    MeasureSpec.AT_MOST -> {
                        MeasureSpec.makeMeasureSpec(parentCalculateSize, MeasureSpec.AT_MOST)
                    }

                    else -> {
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    }
                }
            }

            else -> {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }
        }
    }

    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // Margins count only when the child's params are MarginLayoutParams; otherwise they are
        // taken as 0.
        val params = child.layoutParams as? MarginLayoutParams
        // The horizontal padding sum matters only for MATCH_PARENT children; exact and
        // wrap_content widths ignore it.
        val childWidthMeasureSpec = makeMainAxisMeasureSpec(
            parentWidthMeasureSpec,
            paddingLeft + paddingRight + (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0) + widthUsed,
            child.layoutParams.width
        )
        val childHeightMeasureSpec = makeChildMeasureSpec(
            parentHeightMeasureSpec,
            paddingTop + paddingBottom + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0) + heightUsed,
            child.layoutParams.height
        )
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    /**
     * All children share the same origin, so later children draw over earlier ones; right and
     * bottom margins never shift a position.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) {
                continue
            }
            val params = child.layoutParams as? MarginLayoutParams
            val l = paddingLeft + (params?.leftMargin ?: 0)
            val t = paddingTop + (params?.topMargin ?: 0)
            val r = l + child.measuredWidth
            val b = t + child.measuredHeight
            child.layout(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        // Despite the names, childWidthSum and childHeightSum hold maxima: the widest and tallest
        // child, each including its margins.
        var childWidthSum = 0
        var childHeightSum = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) {
                continue
            }
            measureChildWithMargins(
                child,
                widthMeasureSpec,
                0,
                heightMeasureSpec,
                0
            )
            val params = child.layoutParams as? MarginLayoutParams
            childWidthSum = max(
                childWidthSum, child.measuredWidth +
                        (params?.leftMargin ?: 0) +
                        (params?.rightMargin ?: 0)
            )
            childHeightSum = max(
                childHeightSum,
                child.measuredHeight +
                        (params?.topMargin ?: 0) +
                        (params?.bottomMargin ?: 0)
            )
        }
        // Example: children 100 and 150 wide with 10-pixel side margins, plus padding 8 and 8,
        // give max(120, 170) + 16 = 186.
        childWidthSum += paddingLeft + paddingRight
        childHeightSum += paddingTop + paddingBottom

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        val selfWidth = when (widthSpecMode) {
            MeasureSpec.EXACTLY -> {
                widthSpecSize
            }

            MeasureSpec.AT_MOST -> {
                // Caps the width at the parent's limit; a child measured wider than this is
                // clipped when drawn.
                min(widthSpecSize, childWidthSum)
            }

            MeasureSpec.UNSPECIFIED -> {
                childWidthSum
            }

            else -> {
                childWidthSum
            }
        }
        val selfHeight = when (heightSpecMode) {
            MeasureSpec.EXACTLY -> {
                heightSpecSize
            }

            MeasureSpec.AT_MOST -> {
                min(heightSpecSize, childHeightSum)
            }

            MeasureSpec.UNSPECIFIED -> {
                childHeightSum
            }

            else -> {
                childHeightSum
            }
        }
        // Padding is already included, so EXACTLY specs are used as given and the others use the
        // child extents.
        setMeasuredDimension(selfWidth, selfHeight)
    }
}
