/*
 * Lets a ViewPager size itself to its pages instead of filling its parent. After the normal
 * ViewPager measure pass, every child that is not GONE is measured again against the parent spec
 * minus padding and margins. The largest child width and height are tracked, and the pager's own
 * size is then chosen from them. EXACTLY keeps the given size, AT_MOST caps the largest child plus
 * padding at the given size, and UNSPECIFIED uses the largest child plus padding. All attached
 * children count, so the height follows the tallest page currently attached, not just the one on
 * screen.
 */
package com.bilibili.pangu.base.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class AutoHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The ViewPager pass runs first; the child measurements below replace its results, and
        // setMeasuredDimension at the end replaces its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)//解析spec模式
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)//解析spec尺寸
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)//解析spec模式
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)//解析spec尺寸

        val paddingWidth = paddingLeft + paddingRight
        val paddingHeight = paddingTop + paddingBottom
        val count = childCount
        var maxChildWidth = 0
        var maxChildHeight = 0

        //对所有子view进行测量
        var childView: View
        // Nullable because the as? cast below yields null when a child's layout params are not
        // MarginLayoutParams; its margins then count as 0.
        var lp: MarginLayoutParams?
        var childWidthSpec: Int
        var childHeightSpec: Int
        for (i: Int in 0 until count) {

            childView = getChildAt(i)
            if (childView.visibility != View.GONE) {
                lp = childView.layoutParams as? MarginLayoutParams

                //padding与child的margin之和
                val leftRightMargin = paddingWidth + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
                // Padding and margins are taken off the parent size, so a child never receives
                // space that the insets already use.
                val topBottomMargin = paddingHeight + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)

                //生成正确的MeasureSpec，传入child中用于计算
                childWidthSpec = when (widthMode) {
                    MeasureSpec.EXACTLY -> {
                        MeasureSpec.makeMeasureSpec(widthSize - leftRightMargin, MeasureSpec.EXACTLY)
                    }
                    MeasureSpec.AT_MOST -> {
                        MeasureSpec.makeMeasureSpec(widthSize - leftRightMargin, MeasureSpec.AT_MOST)
                    }
                    else -> {
                        // With no width limit the child is asked for its natural size, and the
                        // size value 0 carries no meaning.
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    }
                }

                childHeightSpec = when (heightMode) {
                    MeasureSpec.EXACTLY -> {
                        MeasureSpec.makeMeasureSpec(heightSize - topBottomMargin, MeasureSpec.EXACTLY)
                    }
                    MeasureSpec.AT_MOST -> {
                        MeasureSpec.makeMeasureSpec(heightSize - topBottomMargin, MeasureSpec.AT_MOST)
                    }
                    else -> {
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    }
                }

                //调用child的measure，完成子view的测量。该方法会记录下测量的尺寸
                childView.measure(childWidthSpec, childHeightSpec)
                // 取得最大尺寸
                maxChildWidth = Math.max(
                    childView.measuredWidth
                            + (lp?.leftMargin
                        ?: 0)
                            + (lp?.rightMargin ?: 0), maxChildWidth
                )
                // Margins are added back here, so the maximum is the full space a child occupies
                // inside the padding.
                maxChildHeight = Math.max(
                    childView.measuredHeight

                            + (lp?.topMargin ?: 0)
                            + (lp?.bottomMargin ?: 0), maxChildHeight
                )
            }
        }
        widthSize = when (widthMode) {
            // 预定宽度的情况下，宽度尺寸为预定的值
            MeasureSpec.EXACTLY -> {
                widthSize
            }
            // 给定最大宽度时，子view中能达到的最大宽度，事实是否宽度不能超过最大宽度
            MeasureSpec.AT_MOST -> {
                // Example: AT_MOST 1080, padding 20 and widest child 400 gives min(1080, 420) =
                // 420.
                Math.min(widthSize, maxChildWidth + paddingWidth)
            }
            // 没有宽度要求时，事实测量的子view最大宽度为其宽度
            MeasureSpec.UNSPECIFIED -> {
                maxChildWidth + paddingWidth
            }
            else -> 0
        }

        heightSize = when (heightMode) {
            // 预定高度的情况下，高度尺寸为预定的值
            MeasureSpec.EXACTLY -> {
                heightSize
            }
            // 给定最大高度时，子view中能达到的最大高度，事实是否高度不能超过最大高度
            MeasureSpec.AT_MOST -> {
                // Example: AT_MOST 800, top and bottom padding 10 each and a tallest child of 300
                // gives min(800, 320) = 320, so the pager wraps its pages.
                Math.min(heightSize, maxChildHeight + paddingHeight)
            }
            // 没有高度要求时，事实测量的子view最大高度为其高度
            MeasureSpec.UNSPECIFIED -> {
                // With no height limit, the tallest child plus padding is used even if it exceeds
                // the space the parent could give.
                maxChildHeight + paddingHeight
            }
            else -> 0
        }

        //最终完成测量，设置当前view的测量尺寸
        setMeasuredDimension(widthSize, heightSize)
    }
}
