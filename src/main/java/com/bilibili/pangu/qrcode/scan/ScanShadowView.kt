/*
 * Draws a horizontal glowing band that keeps sliding down the view as a scan-line effect. A
 * Choreographer frame callback advances scrollOffset on each frame and wraps it back near the top
 * once it would pass offsetRange. It also fades the shadow alpha near both ends and invalidates,
 * so onDraw paints an oval shadow at the new offset and then clears its lower half. The callback
 * is posted when the view becomes visible and removed when it is hidden or detached.
 */
package com.bilibili.pangu.qrcode.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.utils.dp2pxF

class ScanShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrs: Int = 0
) : View(context, attrs, defAttrs) {
    // 方块的高度
    private val mFrameHeight = dp2pxF(55, context).toFloat()
    /**
     * Pixels moved per frame, rounded so that each step adds (7.5 + 0.5).toInt() = 8.
     */
    private val scrollSpeed = 7.5f
    private var shadowColor = 0
    private val shadowPaint = Paint().apply {
        color = 0
    }
    // 阴影圆大小
    private val shadowRadius = dp2pxF(40, context).toFloat()
    // 阴影所在矩形
    private val mShadowRect = RectF()
    // 阴影颜色
    private val shadowBaseColor = ContextCompat.getColor(context, R.color.CR_998358FF)
    /**
     * Alpha byte of the ARGB base color; it is the peak alpha used mid-travel and is scaled down
     * toward both ends.
     */
    private val baseAlpha = (shadowBaseColor shr 24) and 0xFF
    // 上下滚动的所在位置
    private var scrollOffset = 0
    // 上和下渐变触发的位置范围
    private val alphaTriggerRange: Float
        get() = 0.1f * measuredHeight
    // offset的范围
    private val offsetRange: Int
        get() = measuredHeight - mFrameHeight.toInt()

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Wrap example, with offsetRange 500 and scrollOffset 495: 495 + 7.5 exceeds 500, so
            // the new offset is (7.5 - 5 + 0.5).toInt() = 3, carrying the leftover distance past
            // the top.
            val hasReachBottomEdge = scrollOffset + scrollSpeed > offsetRange
            if (hasReachBottomEdge) {
                // 越界后从顶部重新开始
                scrollOffset = (scrollSpeed - (offsetRange - scrollOffset) + 0.5f).toInt()
            } else {
                scrollOffset += (scrollSpeed + 0.5f).toInt()
            }
            // Fades in over the first tenth of the height and out over the last tenth. For
            // example, measuredHeight 600 gives a range of 60, and with offsetRange 500, offset 30
            // gives half of baseAlpha and offset 470 gives (30 / 60) * baseAlpha.
            val alpha = when {
                scrollOffset <= alphaTriggerRange -> {
                    val remainDistance = alphaTriggerRange - scrollOffset
                    val alphaRateRemain = remainDistance / alphaTriggerRange
                    (baseAlpha - alphaRateRemain * baseAlpha).toInt()
                }
                scrollOffset >= offsetRange - alphaTriggerRange -> {
                    val remainDistance = offsetRange - scrollOffset
                    val alphaRateRemain = remainDistance / alphaTriggerRange
                    (alphaRateRemain * baseAlpha).toInt()
                }
                else -> {
                    baseAlpha
                }
            }
            shadowColor = ColorUtils.setAlphaComponent(shadowBaseColor, alpha.coerceIn(0, 255))
            invalidate()
            // Re-posts itself, so the animation runs every frame until removeFrameCallback is
            // called on hide or detach.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    override fun onDetachedFromWindow() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // The band is one frame height tall and starts half a frame below the current offset.
        mShadowRect.set(
            0F, mFrameHeight / 2 + scrollOffset, measuredWidth.toFloat(),
            mFrameHeight + mFrameHeight / 2 + scrollOffset
        )
        shadowPaint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
        canvas.drawOval(mShadowRect, shadowPaint)
        // 清除阴影的下半部分
        canvas.save()
        // The clip starts at the oval's vertical center and reaches shadowRadius * 2 past the
        // sides and bottom, so the blurred shadow there is covered too. CLEAR then erases that
        // area, leaving only the upper glow. save and restore keep the clip from affecting later
        // drawing.
        canvas.clipRect(
            -shadowRadius * 2, mShadowRect.top + mShadowRect.height() / 2,
            mShadowRect.right + shadowRadius * 2, mShadowRect.bottom + shadowRadius * 2
        )
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST 也按父布局给出的尺寸精确测量
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Each handled mode becomes EXACTLY, so measuredWidth and measuredHeight, which
        // offsetRange and alphaTriggerRange read, are fixed values.
        val finialWidthSpec = when (widthMode) {
            MeasureSpec.AT_MOST -> {
                // 取父布局的宽度
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            }
            MeasureSpec.UNSPECIFIED -> {
                // 等于屏幕的宽度
                MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), MeasureSpec.EXACTLY)
            }
            MeasureSpec.EXACTLY -> {
                // 取父布局的宽度
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            }
            else -> 0
        }
        val finialHeightMode = when (heightMode) {
            MeasureSpec.AT_MOST -> {
                // 取父布局的高度
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            }
            // With no height limit the view is exactly one frame tall, so offsetRange is 0 and
            // onVisibilityChanged starts no scrolling.
            MeasureSpec.UNSPECIFIED -> {
                // 等于方块的高度
                MeasureSpec.makeMeasureSpec((mFrameHeight.toInt()), MeasureSpec.EXACTLY)
            }
            MeasureSpec.EXACTLY -> {
                // 取父布局的高度
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            }
            else -> 0
        }
        super.onMeasure(finialWidthSpec, finialHeightMode)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == VISIBLE) {
            if (offsetRange != 0) {
                // offsetRange 为 0 时不滚动
                Choreographer.getInstance().postFrameCallback(frameCallback)
            }
        } else {
            // Removing the callback here stops frames from being scheduled while the view is not
            // visible.
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
    }
}
