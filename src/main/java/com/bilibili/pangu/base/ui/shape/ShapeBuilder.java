/*
 * Collects optional appearance settings through chained setters and turns them into a new
 * GradientDrawable in build(). Each setter only stores its value and returns the same builder, so
 * calls can come in any order, and a later call to the same setter replaces the earlier value.
 * Nothing is applied until build(), which copies every non-null setting onto a fresh drawable. One
 * builder can therefore produce several drawables and keeps its settings between them.
 */
package com.bilibili.pangu.base.ui.shape;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Size;

import androidx.annotation.ColorInt;

public final class ShapeBuilder {

    /**
     * Passed straight to GradientDrawable.setShape; if it is never set it stays 0, which is
     * GradientDrawable.RECTANGLE.
     */
    private int shape;
    private Gradient gradient;
    private Rect padding;
    private Size size;
    private ColorStateList solidColor;
    private Stroke stroke;
    private Corners corners;

    public final ShapeBuilder corners(float radius) {
        return this.corners(Corners.Companion.newBuilder().radius(radius).build());
    }

    /**
     * The arguments run clockwise from the top-left corner and are forwarded in that order to the
     * Corners builder.
     */
    public final ShapeBuilder corner(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        return this.corners(Corners.Companion.newBuilder().radius(topLeftRadius, topRightRadius,
                bottomRightRadius, bottomLeftRadius).build());
    }

    /**
     * Set the draw shape
     */
    public final ShapeBuilder shape(int shape) {
        this.shape = shape;
        return this;
    }

    public final ShapeBuilder corners(Corners corners) {
        this.corners = corners;
        return this;
    }

    public final ShapeBuilder gradient(Gradient gradient) {
        this.gradient = gradient;
        return this;
    }

    public final ShapeBuilder padding(int left, int top, int right, int bottom) {
        return this.padding(new Rect(left, top, right, bottom));
    }

    public final ShapeBuilder padding(Rect padding) {
        this.padding = padding;
        return this;
    }

    public final ShapeBuilder size(int with, int height) {
        return this.size(new Size(with, height));
    }

    public final ShapeBuilder size(Size size) {
        this.size = size;
        return this;
    }

    /**
     * Wraps a single colour in a ColorStateList, so both overloads store the same type.
     */
    public final ShapeBuilder solid(@ColorInt int colorInt) {
        this.solidColor = ColorStateList.valueOf(colorInt);
        return this;
    }

    public final ShapeBuilder solid(ColorStateList colorStateList) {
        this.solidColor = colorStateList;
        return this;
    }

    public final ShapeBuilder stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public final Drawable build() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(this.shape);
        if (this.corners != null) {
            // GradientDrawable expects eight values, an x and a y radius for each corner in the
            // order top-left, top-right, bottom-right, bottom-left; each corner repeats its
            // radius, so its arc is circular.
            gradientDrawable.setCornerRadii(new float[] {
                    this.corners.getTopLeftRadius(), this.corners.getTopLeftRadius(),
                    this.corners.getTopRightRadius(),
                    this.corners.getTopRightRadius(), this.corners.getBottomRightRadius(),
                    this.corners.getBottomRightRadius(),
                    this.corners.getBottomLeftRadius(), this.corners.getBottomLeftRadius()
            });
        }

        if (this.gradient != null) {
            gradientDrawable.setOrientation(this.gradient.getOrientation());
            gradientDrawable.setColors(this.gradient.getColors());
            gradientDrawable.setGradientCenter(this.gradient.getCenterX(),
                    this.gradient.getCenterY());
            gradientDrawable.setGradientRadius(this.gradient.getGradientRadius());
            gradientDrawable.setGradientType(this.gradient.getType());
        }

        // GradientDrawable.setPadding only exists from Android Q (API 29), so on older devices a
        // stored padding is dropped without notice.
        if (this.padding != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gradientDrawable.setPadding(this.padding.left, this.padding.top,
                    this.padding.right, this.padding.bottom);
        }

        // Sets the drawable's intrinsic size, which views use when they wrap their content.
        if (this.size != null) {
            gradientDrawable.setSize(this.size.getWidth(), this.size.getHeight());
        }

        // This runs after the gradient block, and on GradientDrawable a solid colour replaces the
        // gradient colours, so when both are set the solid fill wins.
        if (this.solidColor != null) {
            gradientDrawable.setColor(this.solidColor);
        }

        // In GradientDrawable a dash width of 0 draws a continuous line.
        if (this.stroke != null) {
            gradientDrawable.setStroke(this.stroke.getWidth(),
                    this.stroke.getColor(), this.stroke.getDashWidth(),
                    this.stroke.getDashGap());
        }

        return gradientDrawable;
    }
}
