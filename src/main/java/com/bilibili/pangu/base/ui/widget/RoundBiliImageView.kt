/*
 * Clips a BiliImageView to a rounded rectangle with a separate radius for each corner. The parent
 * draws into an offscreen bitmap that onSizeChanged sizes to the view. onDraw then fills the
 * rounded path with a BitmapShader over that bitmap, so only pixels inside the path reach the
 * screen. onDraw draws nothing until onSizeChanged has built the bitmap for a non-zero size.
 */
package com.bilibili.pangu.base.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.base.R

/**
 * 用于给图片提供圆角的 ImageView
 */
class RoundBiliImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BiliImageView(context, attrs, defStyleAttr) {

    /**
     * 圆角矩形
     */
    private val path = Path()

    /**
     * 绘制 bitmap 的画笔
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 8 个角的圆角半径
     */
    private val cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.RoundBiliImageView)
            val cornerRadius = a.getDimension(R.styleable.RoundBiliImageView_cornerRadius, 0f)
            var topLeftRadius =
                a.getDimension(R.styleable.RoundBiliImageView_cornerTopLeftRadius, -1f)
            var topRightRadius =
                a.getDimension(R.styleable.RoundBiliImageView_cornerTopRightRadius, -1f)
            var bottomRightRadius =
                a.getDimension(R.styleable.RoundBiliImageView_cornerBottomRightRadius, -1f)
            var bottomLeftRadius =
                a.getDimension(R.styleable.RoundBiliImageView_cornerBottomLeftRadius, -1f)
            a.recycle()

            // -1 marks a corner attribute that is absent, so that corner falls back to
            // cornerRadius, which itself defaults to 0. Without attrs, every corner stays 0.
            if (topLeftRadius == -1f) topLeftRadius = cornerRadius
            if (topRightRadius == -1f) topRightRadius = cornerRadius
            if (bottomRightRadius == -1f) bottomRightRadius = cornerRadius
            if (bottomLeftRadius == -1f) bottomLeftRadius = cornerRadius

            // 按照顺时针的值进行填充
            // 1、左上
            cornerRadii[0] = topLeftRadius
            // Path.addRoundRect takes an x radius and a y radius for each corner, so each corner
            // fills two equal slots.
            cornerRadii[1] = cornerRadii[0]
            // 2、右上
            cornerRadii[2] = topRightRadius
            cornerRadii[3] = cornerRadii[2]
            // 3、右下
            cornerRadii[4] = bottomRightRadius
            cornerRadii[5] = cornerRadii[4]
            // 4、左下
            cornerRadii[6] = bottomLeftRadius
            cornerRadii[7] = cornerRadii[6]
        }
    }

    /**
     * 中间缓存，内部使用 Canvas 绘制 Bitmap，再将 Bitmap 展示出来
     */
    private var bitmap: Bitmap? = null

    /**
     * Bitmap 的画布
     */
    private var bitmapCanvas: Canvas? = null

    /**
     * Bitmap 的形态
     */
    private var shader: BitmapShader? = null

    override fun onDraw(canvas: Canvas?) {
        val bitmapCanvas = this.bitmapCanvas ?: return
        // Clearing first stops the previous frame's pixels from showing where the new content is
        // transparent.
        this.bitmap?.eraseColor(Color.TRANSPARENT)
        // 因为所有的内容都会绘制到 bitmapCanvas 上，所以调用父类的方法
        super.onDraw(bitmapCanvas)
        // 通过正在绘制到 bitmapCanvas 上的 bitmap 上面进行填充
        canvas?.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path always matches the current size, even when the bitmap is dropped below.
        path.reset()
        // 构建圆角矩形
        path.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadii, Path.Direction.CW)

        // Bitmap.createBitmap rejects a zero or negative size, so an empty view keeps no buffer
        // and onDraw returns early.
        if (w <= 0 || h <= 0) {
            this.bitmap = null
            bitmapCanvas = null
            this.shader = null
            paint.shader = null
            return
        }

        // 构建开始绘制到的 bitmap
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        this.bitmap = bitmap

        // 构建 Canvas 用于 super.onDraw
        bitmapCanvas = Canvas(bitmap)

        // 构建 BitmapShader，用于作为 Paint 的遮罩
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        this.shader = shader
        paint.shader = shader
    }
}
