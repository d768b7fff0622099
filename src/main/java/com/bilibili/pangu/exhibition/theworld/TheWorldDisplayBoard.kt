/*
 * A custom view that draws a stack of image layers and shifts or fades each layer according to
 * device tilt angles. render wraps the data, clears the failure flag and starts one bitmap load
 * per material. The first bitmap to arrive sets the intrinsic size that onMeasure uses, and
 * triggers a new layout. Each onDraw first scales any newly loaded bitmap to the measured width.
 * For every movement whose angle range contains the current angle, it then interpolates offset or
 * opacity and stores the result, so angles outside the range reuse that stored result. The gravity
 * monitor runs between attach or onVisible and detach or onInvisible, and each angle change
 * invalidates the view.
 */
package com.bilibili.pangu.exhibition.theworld

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bilibili.droid.ScreenUtil
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.pangu.support.acquireBitmap
import com.bilibili.pangu.support.scale
import kotlin.math.min

class TheWorldDisplayBoard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Per-material drawing state. bitmap stays null until onDraw scales rawBitmap, and left and
     * top are only meaningful after that scaling.
     */
    internal class MaterialsForDraw {
        var source: ImageDataSource<DrawableHolder>? = null
        /**
         * 原布局应区域所占的位图
         */
        var rawBitmap: Bitmap? = null
        /**
         * 缩放后的位图
         */
        var bitmap: Bitmap? = null
        /**
         * 绘制的左侧偏移值
         */
        var left = 0f
        /**
         * 绘制的顶部偏移值
         */
        var top = 0f
        /**
         * 最后一个状态值
         */
        val lastState = LastState()
    }

    /**
     * Starts at no offset and full opacity (255), so a layer whose angle has never been inside a
     * movement range is drawn unshifted and opaque.
     */
    class LastState {
        /**
         * X轴偏移量
         */
        var translateX = 0f

        /**
         * Y轴偏移量
         */
        var translateY = 0f

        /**
         * 透明度值
         */
        var alpha = 255
    }

    /**
     * Pairs the data's materials with a same-sized array of drawing state by index. Slots stay
     * null until initEachMaterialsForDraw fills them, which is why forEach hands out a nullable
     * value.
     */
    private class TheWorldDataWrapper(val data: TheWorldData) {
        val materialsForDraws = arrayOfNulls<MaterialsForDraw>(data.materials.size)

        fun forEach(action: (TheWorldMaterial, MaterialsForDraw?) -> Unit) {
            val size = data.materials.size
            for (i in 0 until size) {
                action(data.materials[i], materialsForDraws[i])
            }
        }

        /**
         * Fills every slot in material order; the initializer passed by prepareMaterialsForDraw
         * starts an image load for each material as it goes.
         */
        fun initEachMaterialsForDraw(initializer: (TheWorldMaterial) -> MaterialsForDraw) {
            for ((index, material) in data.materials.withIndex()) {
                materialsForDraws[index] = initializer(material)
            }
        }
    }

    /**
     * X轴偏移角度
     */
    private var angleX = 0f

    /**
     * Y轴偏移角度
     */
    private var angleY = 0f

    /**
     * Z轴偏移角度
     */
    private var angleZ = 0f

    /**
     * 重力数值监听器
     */
    private val gravityMonitor = GravityMonitor(context)

    /**
     * 台面数据
     */
    private var dataWrapper: TheWorldDataWrapper? = null

    /**
     * 素材组的宽度
     */
    internal var materialWidth = 0

    /**
     * 素材组的高度
     */
    internal var materialHeight = 0

    /**
     * 是否标识加载失败
     */
    private var loadFailed = false

    /**
     * 加载失败时的回调函数
     */
    private var onFailListener: (() -> Unit)? = null

    /**
     * One Paint is shared by every layer; onDraw sets its alpha before each drawBitmap, so one
     * layer's opacity does not carry over to the next.
     */
    private val paint = Paint()

    init {
        // Ensures the framework calls onDraw for this view.
        setWillNotDraw(false)
    }

    private fun fitBitmapToView(materialsForDraw: MaterialsForDraw, scale: Float) {
        val rawBitmap = materialsForDraw.rawBitmap ?: return
        // Scale factor is measuredWidth / raw width × material.scale. With a 1080-wide view, a
        // 540-wide raw bitmap and scale 1.2, the factor is 2.4. If the result is 1296 wide, left
        // is -108, centring the layer so it overflows both sides equally.
        val bitmap = rawBitmap.scale(measuredWidth.toFloat() / rawBitmap.width * scale)

        materialsForDraw.bitmap = bitmap
        materialsForDraw.left = (measuredWidth - bitmap.width) / 2f
        materialsForDraw.top = (measuredHeight - bitmap.height) / 2f
    }

    /**
     * Only the first call after a render acts: it closes every material's image source and
     * notifies the listener once. Later calls return early until render clears the flag.
     */
    internal fun failLoading() {
        if (loadFailed) {
            return
        }

        loadFailed = true
        dataWrapper?.forEach { _, materialsForDraw ->
            materialsForDraw?.source?.close()
        }

        onFailListener?.invoke()
    }

    private fun prepareMaterialsForDraw() {
        // 首先置空素材组的宽度和高度
        materialWidth = 0
        materialHeight = 0

        // 然后由第一次开始宽度和高度的赋值操作标识为true
        var needMeasure = true
        // Captured so callbacks can check identity against dataWrapper. Results from an older
        // render that arrive after a newer render replaced the wrapper neither set the size nor
        // report failure.
        val wrapper = dataWrapper

        // needMeasure is shared by all callbacks of this render, so whichever bitmap succeeds
        // first sets the size, not necessarily the first material's.
        dataWrapper?.initEachMaterialsForDraw { material ->
            MaterialsForDraw().also { materialsForDraw ->
                materialsForDraw.source =
                    acquireBitmap(
                        this,
                        material.imgUrl,
                        ScreenUtil.getScreenWidth(context),
                        onSuccess = { bitmap ->
                            materialsForDraw.rawBitmap = bitmap

                            if (needMeasure && dataWrapper === wrapper) {
                                // 只有第一次可以用于赋值素材组宽度和高度的操作
                                needMeasure = false
                                materialWidth = bitmap.width
                                materialHeight = bitmap.height

                                // Re-measures now that the size is non-zero; before this,
                                // onMeasure took the fallback branch.
                                requestLayout()
                            }
                        },
                        onFailed = {
                            if (dataWrapper === wrapper) {
                                failLoading()
                            }
                        }
                    )
            }
        }
    }

    private fun startGravityMonitor() {
        // Every angle change overwrites all three angles and invalidates, so each sensor update
        // causes a redraw.
        gravityMonitor.monitor(object : GravityMonitor.OnChangeListener {
            override fun onGravityChanged(angleX: Float, angleY: Float, angleZ: Float) {
                this@TheWorldDisplayBoard.angleX = angleX
                this@TheWorldDisplayBoard.angleY = angleY
                this@TheWorldDisplayBoard.angleZ = angleZ

                // 标识重绘
                this@TheWorldDisplayBoard.invalidate()
            }
        })
    }

    private fun stopGravityMonitor() {
        gravityMonitor.stopMonitor()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startGravityMonitor()
    }

    /**
     * True once the raw bitmap has arrived but before it is scaled. bitmap is never cleared here,
     * so each material is scaled once, against the measured size at that time.
     */
    private fun needsScaling(materialsForDraw: MaterialsForDraw) =
        materialsForDraw.rawBitmap != null && materialsForDraw.bitmap == null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopGravityMonitor()
    }

    /**
     * Materials are drawn in list order, so later layers paint over earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        dataWrapper?.forEach { material, materialsForDraw ->
            materialsForDraw ?: return@forEach

            if (needsScaling(materialsForDraw)) {
                fitBitmapToView(materialsForDraw, material.scale)
            }

            val bitmap = materialsForDraw.bitmap ?: return@forEach

            // Per-frame defaults. When several movements or animations target the same property,
            // the last one processed wins.
            var translateX = 0f
            var translateY = 0f
            var alpha = 255

            material.movements.forEach { movement ->
                val value: Float = when (movement.type) {
                    // Movement types other than the three angles read as 0f.
                    TheWorldMovement.Type.ANGLE_X -> angleX
                    TheWorldMovement.Type.ANGLE_Y -> angleY
                    TheWorldMovement.Type.ANGLE_Z -> angleZ
                    else -> 0f
                }

                // 角度不处于当前区间，不执行动画，使用最后的状态
                val isMovementMatch = value <= movement.angle[1] && movement.angle[0] <= value

                // A movement applies only when angle[0] <= value <= angle[1], bounds inclusive.
                movement.animations.forEach { animation ->
                    if (!isMovementMatch) {
                        // Outside the range the property takes its stored last value. The return
                        // only skips to the next animation, not the next movement.
                        when (animation.type) {
                            TheWorldAnimation.Type.OFFSET_X -> {
                                translateX = materialsForDraw.lastState.translateX
                            }
                            TheWorldAnimation.Type.OFFSET_Y -> {
                                translateY = materialsForDraw.lastState.translateY
                            }
                            TheWorldAnimation.Type.OPACITY -> {
                                alpha = materialsForDraw.lastState.alpha
                            }
                            else -> {}
                        }
                        return@forEach
                    }

                    /**
                     * 当前的动画数值
                     */
                    var animationValue =
                        (value - movement.angle[0]) / (movement.angle[1] - movement.angle[0])

                    // animationValue is progress across the angle range; for example, range [-30,
                    // 30] at 15 gives 45/60 = 0.75. A bezier, when present, remaps that progress;
                    // otherwise it stays linear.
                    animation.bezier?.evaluate(animationValue.toDouble())?.also { animationValue = it.toFloat() }

                    // Maps progress onto the animation's value range. Progress 0.75 with range
                    // [-1, 1] gives 0.5.
                    animationValue =
                        animationValue * (animation.value[1] - animation.value[0]) + animation.value[0]

                    when (animation.type) {
                        TheWorldAnimation.Type.OFFSET_X -> {
                            // Offsets are relative to 20% of the scaled bitmap's size: 0.5 on a
                            // 1296-wide bitmap shifts 129.6 px. The result is stored so
                            // out-of-range angles keep this position.
                            translateX = animationValue * bitmap.width * 0.2f
                            materialsForDraw.lastState.translateX = translateX

                        }
                        TheWorldAnimation.Type.OFFSET_Y -> {
                            translateY = animationValue * bitmap.height * 0.2f
                            materialsForDraw.lastState.translateY = translateY

                        }
                        TheWorldAnimation.Type.OPACITY -> {
                            // 0.75 gives 191, since 191.25 is truncated.
                            alpha = (animationValue * 255).toInt()
                            materialsForDraw.lastState.alpha = alpha
                        }
                        else -> {}
                    }

                }

            }

            // Set for each layer just before drawing it.
            paint.alpha = alpha

            canvas.drawBitmap(
                bitmap,
                materialsForDraw.left + translateX,
                materialsForDraw.top + translateY,
                paint
            )
        }
    }

    fun onInvisible() {
        stopGravityMonitor()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until a bitmap size is known, the height spec passed is 0 (unspecified, size 0), so the
        // height falls back to the view's suggested minimum height.
        if (materialWidth == 0 || materialHeight == 0) {
            super.onMeasure(widthMeasureSpec, 0)
            return
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)


        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                when (heightMode) {
                    MeasureSpec.EXACTLY -> {
                        setMeasuredDimension(widthSize, heightSize)
                    }
                    MeasureSpec.AT_MOST -> {
                        // Height follows the material's aspect ratio, capped by the limit. A
                        // 1000×500 material at width 1080 wants 540.
                        val height =
                            min(materialHeight.toFloat() / materialWidth * widthSize, heightSize.toFloat())
                        setMeasuredDimension(
                            widthSize,
                            height.toInt()
                        )
                    }
                    else -> {
                        // Height is unconstrained, so the aspect-derived height is used as is.
                        setMeasuredDimension(
                            widthSize,
                            (materialHeight.toFloat() / materialWidth * widthSize).toInt()
                        )
                    }
                }
            }
            MeasureSpec.AT_MOST -> {
                when (heightMode) {
                    MeasureSpec.EXACTLY -> {
                        // Width follows the aspect ratio from the exact height, capped by the
                        // width limit.
                        val width = min(
                            materialWidth.toFloat() / materialHeight * heightSize,
                            widthSize.toFloat()
                        )
                        setMeasuredDimension(
                            width.toInt(),
                            heightSize
                        )
                    }
                    MeasureSpec.AT_MOST -> {
                        // Both sides are clamped to the smaller of material size and limit, then
                        // the aspect ratio is fitted inside. With a 1000×500 material and limits
                        // 800×300, 0.5 × 800 = 400 > 300, so the result is 600×300.
                        val containerWidth = min(materialWidth, widthSize)
                        val containerHeight = min(materialHeight, heightSize)

                        if (materialHeight.toFloat() / materialWidth * containerWidth <= containerHeight) {
                            setMeasuredDimension(
                                containerWidth,
                                (materialHeight.toFloat() / materialWidth * containerWidth).toInt()
                            )
                        } else {
                            setMeasuredDimension(
                                (materialWidth.toFloat() / materialHeight * containerHeight).toInt(),
                                containerHeight
                            )
                        }
                    }
                    else -> {
                        // Only the width is bounded, by the material width and the limit; height
                        // follows the aspect ratio.
                        val containerWidth = min(materialWidth, widthSize)
                        setMeasuredDimension(
                            containerWidth,
                            (materialHeight.toFloat() / materialWidth * containerWidth).toInt()
                        )
                    }
                }
            }
            else -> {
                when (heightMode) {
                    MeasureSpec.EXACTLY -> {
                        // Width is unconstrained, so it derives from the exact height and the
                        // aspect ratio.
                        setMeasuredDimension(
                            (materialWidth.toFloat() / materialHeight * heightSize).toInt(),
                            heightSize
                        )
                    }
                    MeasureSpec.AT_MOST -> {
                        val containerHeight = min(materialHeight, heightSize)
                        setMeasuredDimension(
                            (materialWidth.toFloat() / materialHeight * containerHeight).toInt(),
                            containerHeight
                        )
                    }
                    else -> {
                        // With no constraints, the size of the first bitmap loaded is used.
                        setMeasuredDimension(
                            materialWidth,
                            materialHeight
                        )
                    }
                }
            }

        }
    }

    // 台面的可见性
    fun onVisible() {
        startGravityMonitor()
    }

    /**
     * 渲染画面
     */
    fun render(data: TheWorldData) {
        // Replacing the wrapper is what makes callbacks from a previous render ignore their
        // results. Resetting loadFailed lets failLoading act again for the new data.
        dataWrapper = TheWorldDataWrapper(data)
        loadFailed = false
        prepareMaterialsForDraw()
    }

    /**
     * 重置动画数值
     */
    fun reset() {
        // 将陀螺仪采集器重置为初始值
        gravityMonitor.reset()
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    fun setOnFailListener(callback: () -> Unit) {
        onFailListener = callback
    }

}
