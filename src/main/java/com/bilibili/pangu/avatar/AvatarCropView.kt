/*
 * Shows a bitmap behind a circular window and lets the user pan it with one finger or pinch-zoom
 * it with two, then reports which square of the bitmap lies under the circle. cropRect is the
 * on-screen rectangle that the whole bitmap is drawn into. onLayout sizes the circle and mask and
 * centers cropRect. dispatchTouchEvent turns per-event pointer deltas into scaleCropRect and
 * moveCropRect calls, and getCropRectF maps circleBounds back into bitmap pixels. A blurred copy
 * covers the area outside the circle while the view is idle; touching hides it, and it fades back
 * in one second after the last finger lifts.
 */
package com.bilibili.pangu.avatar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.support.blur
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 支持双指动作进行图片放大和缩小
 */
class AvatarCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // 使用主线程的 Handler 进行消息的处理
    private val handler = Handler(Looper.getMainLooper())
    // 当前 AvatarCropView 的 onLayout 是否已经被回调过了
    private var layoutReady: Boolean = false
    // 当前模糊 Bitmap 是否可见
    private var blurVisible = true

    // 原始的 Bitmap 资源
    private var sourceBitmap: Bitmap? = null
    // 模糊后的 Bitmap 资源
    private var blurredBitmap: Bitmap? = null
    // 圆形裁剪区域的边长
    private var cropSize = 0f

    // 原始 Bitmap 尺寸范围
    private val imageRect = Rect()
    // 伴随左右偏移动作的裁减框布局，手势进行拖拽
    // 实际是借助于上述 imageRect 与 cropRect 的距离关系
    private val cropRect = RectF()
    // 圆形蒙层
    private val circleBounds = RectF()
    // 圆形蒙层以内可见，以外不可见
    private val circlePath = Path()
    /**
     * Holds the full view rectangle XOR the inscribed circle, so it covers only the area outside
     * the circle; onDraw clips the blurred bitmap to it and fills it with maskPaint.
     */
    private val maskPath = Path()

    // 圆形蒙层使用，半透明深灰色
    private val maskPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.CR_7F000000)
    }
    // 模糊 Bitmap 绘制使用
    private val blurPaint = Paint().apply {
        isAntiAlias = true
        alpha = 255
    }

    /**
     * Pointer ids of the panning finger and the second pinching finger; -1 means no such finger,
     * and any third finger is ignored.
     */
    private var primaryPointerId = -1
    private var secondaryPointerId = -1

    // 记录上一次的点击区域
    private val lastPrimaryPoint = PointF()
    // 记录当前的点击区域
    private val currentPrimaryPoint = PointF()

    // 记录上一次的点击区域
    private val lastSecondaryPoint = PointF()
    // 记录当前的点击区域
    private val currentSecondaryPoint = PointF()

    // 双指的原始中点值
    private val lastCenterPoint = PointF()
    // 双指的当前中点值
    private val currentCenterPoint = PointF()

    // 渐显动画
    private val blurAnimator = ValueAnimator.ofInt(0, 255).apply {
        // Fades the blurred layer from transparent to opaque over 300 ms; each frame writes the
        // alpha into blurPaint and redraws.
        duration = 300
        addUpdateListener {
            blurPaint.alpha = it.animatedValue as Int
            invalidate()
        }
    }

    /**
     * Hides the blurred layer at once and stops any fade still running; showBlur restarts the
     * animator from alpha 0, so the leftover alpha does not matter.
     */
    private fun hideBlur() {
        blurVisible = false
        blurAnimator.cancel()
        invalidate()
    }

    /**
     * 计算两个点之间的欧式距离
     */
    private fun distance(p1: PointF, p2: PointF): Float {
        val dx = abs(p2.x - p1.x)
        val dy = abs(p2.y - p1.y)
        return sqrt(dx * dx + dy * dy)
    }

    /**
     * 保持 cropRect 框的大小不变，平移到对应的位置
     */
    private fun moveCropRect(biasH: Float, biasV: Float) {
        // Keeps the size and shifts by the delta, except that an edge which would move inside
        // circleBounds is snapped to it, so the image keeps covering the circle. Example: circle
        // left 0, cropRect left -50, biasH 80 gives -50 + 80 = 30 > 0, so left becomes 0 and the
        // rect moves only 50.
        val width = cropRect.width()
        val height = cropRect.height()
        // 左边界 >= 圆形的左边界
        if (cropRect.left + biasH > circleBounds.left) {
            // 左对齐
            // 宽度一样，间接表示高度一样
            cropRect.left = circleBounds.left
            cropRect.right = circleBounds.left + width

        } else if (cropRect.right + biasH < circleBounds.right) {
            // 右边界 <= 圆形的右边界
            // 右对齐
            cropRect.right = circleBounds.right
            cropRect.left = circleBounds.right - width
        } else {
            // 正常位移
            cropRect.left += biasH
            cropRect.right += biasH
        }

        // The vertical axis is clamped independently, so a diagonal drag can still slide along one
        // axis while the other is blocked.
        if (cropRect.top + biasV > circleBounds.top) {
            // 上边界 >= 圆形的上边界
            // 上对齐，保持高度一致性
            cropRect.top = circleBounds.top
            cropRect.bottom = circleBounds.top + height
        } else if (cropRect.bottom + biasV < circleBounds.bottom) {
            // 下边界 <= 圆形的下边界
            // 下对齐
            cropRect.bottom = circleBounds.bottom
            cropRect.top = circleBounds.bottom - height
        } else {
            cropRect.top += biasV
            cropRect.bottom += biasV
        }
    }

    /**
     * cropRect 矩形随图片的缩放，同步放大缩小
     * center 缩放中点
     * diff >= 0 图片放大，反之，图片缩小
     */
    private fun scaleCropRect(center: PointF, diff: Float) {
        // 最短边长
        val shortLen = min(cropRect.width(), cropRect.height())

        // 对应方向上的放大差值
        var scaleDiff = diff
        // The new short side would be shortLen * (1 + diff / cropSize). Solving that formula at a
        // bound keeps it between cropSize and 4 * cropSize. Example with cropSize 1000: shortLen
        // 3800 and diff 400 would give 5320, so scaleDiff becomes 200 / 3800 * 1000 ≈ 52.6, which
        // yields exactly 4000. With shortLen 1000, any negative diff gives scaleDiff 0.
        when {
            diff / cropSize * shortLen + shortLen < cropSize -> {
                // 当达到最小缩放界限时，就不能再进行缩小
                scaleDiff = (cropSize - shortLen) / shortLen * cropSize
            }
            diff / cropSize * shortLen + shortLen > 4 * cropSize -> {
                // 当达到最大放大界限时，就不能再次进行放大
                scaleDiff = (4 * cropSize - shortLen) / shortLen * cropSize
            }
            else -> {
                // do nothing
            }
        }

        // 放大的中点为上一次双指的中点值
        // 中点限制在 cropRect 范围内
        val centerX = center.x.coerceAtLeast(cropRect.left).coerceAtMost(cropRect.right)
        val centerY = center.y.coerceAtLeast(cropRect.top).coerceAtMost(cropRect.bottom)

        // 求取差值占本身的百分比
        val diffRatio = scaleDiff / cropSize
        // 左右扩展的大小
        val diffH = cropRect.width() * diffRatio
        val diffH2 = cropRect.width() * diffRatio
        // 上下扩展的大小
        val diffV = cropRect.height() * diffRatio
        val diffV2 = diffRatio * cropRect.height()

        // 求取左右扩展的收缩比例
        var factorH = (centerX - cropRect.left) / cropRect.width()
        var factorH2 = (cropRect.right - centerX) / cropRect.width()
        // 求取上下扩展的收缩比例
        var factorV = (centerY - cropRect.top) / cropRect.height()
        var factorV2 = (cropRect.bottom - centerY) / cropRect.height()

        // Each edge moves outward by its share of the growth, and factorH + factorH2 = 1, so the
        // width grows by exactly width * diffRatio while the point under center stays put. Both
        // axes use the same diffRatio, keeping the bitmap's aspect ratio. Gaps opened by shrinking
        // are closed by the moveCropRect call that dispatchTouchEvent makes next.
        cropRect.left -= factorH * diffH
        cropRect.right += factorH2 * diffH2
        cropRect.top -= factorV * diffV
        cropRect.bottom += factorV2 * diffV2
    }

    /**
     * 多点触摸实现图片的拖拽，两个手指实现图片的放大和缩小
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returns true for every event so this view gets the whole gesture; geometry is updated
        // incrementally from the previous event's pointer positions.
        val action = event.actionMasked
        val pointerIndex = event.actionIndex
        val recentPointerId = event.getPointerId(pointerIndex)

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // 当按下的时候，需要取消之前消息队列中的触发
                primaryPointerId = recentPointerId
                secondaryPointerId = -1
                lastPrimaryPoint.set(event.x, event.y)

                // Drops a showBlur still pending from an earlier ACTION_UP, so the fade does not
                // start in the middle of a new gesture.
                handler.removeCallbacksAndMessages(null)
                hideBlur()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // 按下时赋值，指针 id，点位
                if (primaryPointerId == -1) {
                    // 当初始 primary 为 -1 时，本次点击就认为是 primary
                    primaryPointerId = recentPointerId
                    lastPrimaryPoint.set(event.getX(pointerIndex), event.getY(pointerIndex))
                } else if (secondaryPointerId == -1) {
                    // 否则就是 secondary
                    secondaryPointerId = recentPointerId
                    lastSecondaryPoint.set(event.getX(pointerIndex), event.getY(pointerIndex))
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // 当有某根手指抬开时，需要重新赋值，便于判断存在几根手指
                // 如果是主手指抬开，那么就需要把副指针提升为主指针
                if (recentPointerId == primaryPointerId) {
                    // Taking over the secondary's last position as the new primary's start keeps
                    // the next single-finger delta from jumping. If no secondary existed,
                    // primaryPointerId becomes -1 and moves are ignored until a new finger goes
                    // down.
                    primaryPointerId = secondaryPointerId
                    secondaryPointerId = -1
                    lastPrimaryPoint.set(lastSecondaryPoint)
                    lastSecondaryPoint.set(0f, 0f)
                } else if (recentPointerId == secondaryPointerId) {
                    secondaryPointerId = -1
                    lastSecondaryPoint.set(0f, 0f)
                }
            }
            // Resets all tracking so the next gesture starts clean, then schedules the blur to
            // return.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                primaryPointerId = -1
                secondaryPointerId = -1
                lastPrimaryPoint.set(0f, 0f)
                lastSecondaryPoint.set(0f, 0f)

                lastCenterPoint.set(0f, 0f)
                currentPrimaryPoint.set(0f, 0f)
                currentSecondaryPoint.set(0f, 0f)
                currentCenterPoint.set(0f, 0f)

                // 延迟 1 秒后，待手势动画结束后进行渐显动画
                handler.postDelayed({
                    showBlur()
                }, 1000)
            }
            MotionEvent.ACTION_MOVE -> {
                if (primaryPointerId != -1) {
                    // 先计算处 primary 的移动量
                    val primaryIndex = event.findPointerIndex(primaryPointerId)
                    currentPrimaryPoint.set(
                        event.getX(primaryIndex), event.getY(primaryIndex)
                    )

                    // 当不存在 secondary 时，说明只有一根手指 move 的情况
                    if (secondaryPointerId == -1) {
                        moveCropRect(
                            currentPrimaryPoint.x - lastPrimaryPoint.x,
                            currentPrimaryPoint.y - lastPrimaryPoint.y
                        )
                    } else {
                        val secondaryIndex = event.findPointerIndex(secondaryPointerId)
                        // 当存在 secondary 时，说明有两个手指进行 move 动作
                        // 经移动后 secondary 的坐标位置
                        currentSecondaryPoint.set(
                            event.getX(secondaryIndex), event.getY(secondaryIndex)
                        )

                        // 计算上一次的中点
                        lastCenterPoint.set(
                            (lastPrimaryPoint.x + (lastSecondaryPoint.x - lastPrimaryPoint.x) / 2),
                            (lastPrimaryPoint.y + (lastSecondaryPoint.y - lastPrimaryPoint.y) / 2)
                        )
                        // 当前的中点偏移量
                        currentCenterPoint.set(
                            currentPrimaryPoint.x + (currentSecondaryPoint.x - currentPrimaryPoint.x) / 2,
                            (currentPrimaryPoint.y + (currentSecondaryPoint.y - currentPrimaryPoint.y) / 2)
                        )

                        // 上一次的双点间距离
                        val lastDistance = distance(lastPrimaryPoint, lastSecondaryPoint)
                        // 当前的双点间距离
                        val currentDistance = distance(currentPrimaryPoint, currentSecondaryPoint)

                        // Two fingers: scale by the change in finger distance around the previous
                        // midpoint, then pan by how far the midpoint moved. Example: fingers at
                        // (100,100) and (300,100) moving to (90,100) and (310,100) keep the
                        // midpoint at (200,100) and raise the distance from 200 to 220. With
                        // cropSize 1000, the rect grows by 2% around x = 200.
                        scaleCropRect(lastCenterPoint, currentDistance - lastDistance)

                        moveCropRect(
                            currentCenterPoint.x - lastCenterPoint.x,
                            currentCenterPoint.y - lastCenterPoint.y
                        )

                        lastSecondaryPoint.set(currentSecondaryPoint)
                    }

                    // Storing the current positions makes the next ACTION_MOVE measure only its
                    // own delta.
                    lastPrimaryPoint.set(currentPrimaryPoint)
                    invalidate()
                }
            }
        }
        return true
    }

    /**
     * 获取 crop 的最终矩形边界
     */
    fun getCropRectF(): RectF {
        // bitmap 缩放到对应屏幕的比例
        val ratio = imageRect.width() / cropRect.width()
        // ratio is bitmap pixels per screen pixel, and origin is the circle's top-left offset
        // inside cropRect, so the result is the square under the circle in bitmap coordinates.
        // Example: a 500 x 800 view and a 2000 x 1000 bitmap give cropSize 500, circleBounds (0,
        // 150, 500, 650), centered cropRect (-250, 150, 750, 650) and ratio 2. The result is (500,
        // 0, 1500, 1000), the middle square of the bitmap.
        val originX = circleBounds.left - cropRect.left
        val originY = circleBounds.top - cropRect.top
        return RectF(
            originX * ratio,
            originY * ratio,
            (originX + cropSize) * ratio,
            (originY + cropSize) * ratio
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setImageBitmap has supplied both bitmaps.
        val bitmap = sourceBitmap ?: return
        val blurBitmap = blurredBitmap ?: return

        // The sharp bitmap fills cropRect, the blurred copy goes over it only outside the circle,
        // and the dark mask covers that same outside area, so the inside of the circle stays sharp
        // and undimmed.
        canvas.drawBitmap(bitmap, imageRect, cropRect, null)
        if (blurVisible) {
            canvas.save()
            canvas.clipPath(maskPath)
            canvas.drawBitmap(blurBitmap, imageRect, cropRect, blurPaint)
            canvas.restore()
        }
        canvas.drawPath(maskPath, maskPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutReady = false

        cropSize = min(width, height).toFloat()
        circleBounds.set(
            (width - cropSize) / 2, (height - cropSize) / 2,
            (width - cropSize) / 2 + cropSize, (height - cropSize) / 2 + cropSize
        )

        circlePath.reset()
        maskPath.reset()

        circlePath.addCircle(
            width / 2f, height / 2f, cropSize / 2, Path.Direction.CW
        )

        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.op(circlePath, Path.Op.XOR)

        // Every layout pass re-centers the image, discarding any pan or zoom the user made.
        centerCropRect()
        layoutReady = true
    }

    /**
     * 设置原始图片，和对应的 imageRect，cropRect
     * 经处理后的，原图短边占满，img 原图区间段与 crop 被处理的范围刻度会有所不同
     */
    fun setImageBitmap(bitmap: Bitmap) {
        // Before the first layout, cropSize and the view size are unknown, so only the bitmaps are
        // stored and onLayout centers them later.
        sourceBitmap = bitmap
        blurredBitmap = bitmap.blur(25f)

        if (layoutReady) {
            centerCropRect()
            invalidate()
        }
    }

    /**
     * 根据 Bitmap 的尺寸，将 cropRect 居中
     */
    private fun centerCropRect() {
        val bitmap = sourceBitmap ?: return
        // 原始图片宽度区间
        imageRect.set(0, 0, bitmap.width, bitmap.height)

        val minWidth = min(bitmap.width, bitmap.height)

        // Scales the bitmap so its shorter side equals cropSize and centers it, so it fills the
        // circle's square and overflows along its longer side. For example, a 2000 x 1000 bitmap
        // with cropSize 500 gets ratio 0.5 and a 1000 x 500 cropRect.
        val ratio = cropSize / minWidth
        val cropWidth = bitmap.width * ratio
        val cropHeight = bitmap.height * ratio
        // 设置一个处理过的以视觉屏幕为单位的裁剪框
        cropRect.set(
            (width - cropWidth) / 2, (height - cropHeight) / 2,
            (width - cropWidth) / 2 + cropWidth, (height - cropHeight) / 2 + cropHeight
        )
    }

    private fun showBlur() {
        blurVisible = true
        blurAnimator.start()
    }
}
