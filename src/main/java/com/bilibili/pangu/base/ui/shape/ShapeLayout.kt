/*
 * A FrameLayout whose background is the drawable built by shapeBuilder from corner radii, an
 * optional gradient, an optional solid color and a stroke. Layout attributes are read once at
 * construction into three builders kept for the view's lifetime, and gradientBuilder and
 * strokeBuilder feed their results into shapeBuilder. The public setters change a builder and then
 * set the background again from shapeBuilder.build(), so runtime changes start from the XML
 * values.
 */
package com.bilibili.pangu.base.ui.shape

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import androidx.annotation.ColorInt

import com.bilibili.pangu.base.R

class ShapeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val shapeBuilder = ShapeBuilder()
    private val gradientBuilder = Gradient.newBuilder()
    private val strokeBuilder = Stroke.newBuilder()

    /**
     * Attributes are applied before the first build so that the initial background reflects them;
     * with no attrs the background is still built from the builders' defaults.
     */
    init {
        attrs?.let { setShapeFromAttrs(it) }
        super.setBackground(shapeBuilder.build())
    }

    /**
     * Accepts a float or a fraction. A fraction such as 50% yields 0.5 via getFraction(1, 1),
     * other types are read with TypedValue.float, and an absent attribute returns defaultValue.
     */
    private fun readFloatOrFraction(
        a: TypedArray,
        index: Int,
        defaultValue: Float) : Float {
        val v: TypedValue? = a.peekValue(index)
        if (v != null) {
            if (v.type == TypedValue.TYPE_FRACTION) {
                return v.getFraction(1f, 1f)
            }
            return v.float
        }
        return defaultValue
    }

    private fun setShapeFromAttrs(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeLayout)

        // 圆角处理 start
        val radius = a.getDimension(R.styleable.ShapeLayout_cornerRadius, -1f)
        // -1 marks an unset corner. A per-corner attribute wins, then cornerRadius, else 0. With
        // cornerRadius 8px and cornerTopLeftRadius 2px, top-left gets 2 and the other three
        // corners get 8.
        var topLeftRadius = a.getDimension(R.styleable.ShapeLayout_cornerTopLeftRadius, -1f)
        var topRightRadius = a.getDimension(R.styleable.ShapeLayout_cornerTopRightRadius, -1f)
        var bottomRightRadius = a.getDimension(R.styleable.ShapeLayout_cornerBottomRightRadius, -1f)
        var bottomLeftRadius = a.getDimension(R.styleable.ShapeLayout_cornerBottomLeftRadius, -1f)
        if (topLeftRadius == -1f) {
            topLeftRadius = if (radius == -1f) 0f else radius
        }
        if (topRightRadius == -1f) {
            topRightRadius = if (radius == -1f) 0f else radius
        }
        if (bottomRightRadius == -1f) {
            bottomRightRadius = if (radius == -1f) 0f else radius
        }
        if (bottomLeftRadius == -1f) {
            bottomLeftRadius = if (radius == -1f) 0f else radius
        }
        shapeBuilder.corner(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
        // 圆角处理 end

        // 渐变处理 start
        if (a.hasValue(R.styleable.ShapeLayout_gradientStartColor) &&
            a.hasValue(R.styleable.ShapeLayout_gradientEndColor)) {
            // Reached only when both the start and end colors are set. The center color is used
            // only if present, which gives three colors instead of two.
            val startColor = a.getColor(R.styleable.ShapeLayout_gradientStartColor, Color.TRANSPARENT)
            val hasCenterColor = a.hasValue(R.styleable.ShapeLayout_gradientCenterColor)
            val centerColor = a.getColor(R.styleable.ShapeLayout_gradientCenterColor, Color.TRANSPARENT)
            val endColor = a.getColor(R.styleable.ShapeLayout_gradientEndColor, Color.TRANSPARENT)
            // The default angle of 270 maps to TOP_BOTTOM in Gradient.Builder.angle.
            val gradientAngle = a.getInteger(R.styleable.ShapeLayout_gradientAngle, 270)

            val gradientType = a.getInteger(R.styleable.ShapeLayout_gradientType, GradientDrawable.LINEAR_GRADIENT)
            val centerX = readFloatOrFraction(a, R.styleable.ShapeLayout_gradientCenterX, 0.5f)
            val centerY = readFloatOrFraction(a, R.styleable.ShapeLayout_gradientCenterY, 0.5f)
            // Read as a dimension in pixels; the 0.5 default applies only when the attribute is
            // absent.
            val gradientRadius = a.getDimension(R.styleable.ShapeLayout_gradientRadius, 0.5f)

            if (hasCenterColor) {
                gradientBuilder.colors(startColor, centerColor, endColor)
            } else {
                gradientBuilder.colors(startColor, endColor)
            }
            gradientBuilder.angle(gradientAngle)
                    .type(gradientType)
                    .centerX(centerX)
                    .centerY(centerY)
                    .gradientRadius(gradientRadius)
            shapeBuilder.gradient(gradientBuilder.build())
        }
        // 渐变处理 end

        // 填充色处理 start
        a.getColorStateList(R.styleable.ShapeLayout_solid)?.let {
            // The solid color is passed only when the attribute exists.
            shapeBuilder.solid(it)
        }
        // 填充色处理 end

        // 描边处理 start
        val strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeLayout_strokeWidth, 0)
        // A stroke is always passed to shapeBuilder; without stroke attributes it has width 0 and
        // a transparent color.
        val strokeColor = a.getColorStateList(R.styleable.ShapeLayout_strokeColor) ?:
                ColorStateList.valueOf(Color.TRANSPARENT)
        val strokeDashWidth = a.getDimension(R.styleable.ShapeLayout_strokeDashWidth, 0f)
        val strokeDashGap = a.getDimension(R.styleable.ShapeLayout_strokeDashGap, 0f)
        strokeBuilder.width(strokeWidth)
                .color(strokeColor)
                .dashWidth(strokeDashWidth)
                .dashGap(strokeDashGap)
        shapeBuilder.stroke(strokeBuilder.build())
        // 描边处理 end

        a.recycle()
    }

    fun setSolid(@ColorInt solid: Int) {
        shapeBuilder.solid(solid)
        super.setBackground(shapeBuilder.build())
    }

    /**
     * strokeBuilder keeps the other stroke values from XML or earlier calls. The stroke is handed
     * to shapeBuilder again before building.
     */
    fun setStrokeColor(@ColorInt color: Int) {
        strokeBuilder.color(color)
        shapeBuilder.stroke(strokeBuilder.build())
        super.setBackground(shapeBuilder.build())
    }

    fun setStrokeWidth(width: Int) {
        strokeBuilder.width(width)
        shapeBuilder.stroke(strokeBuilder.build())
        super.setBackground(shapeBuilder.build())
    }
}
