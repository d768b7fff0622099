/*
 * FrameLayout that clips its whole drawing, background and children included, to a rounded
 * rectangle the size of the view. The radii come only from XML attributes. A positive allRadius is
 * used for all four corners; otherwise each corner uses its own value. Every default is 0, which
 * gives square corners.
 */
package com.bilibili.pangu.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bilibili.pangu.base.R;

public final class RoundRectCornerLayout extends FrameLayout {

    // 统一圆角大小(大于0时四个角都使用该值)
    private float allRadius;

    // 四个圆角大小(单独指定圆角)
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * clipPath and clipRect are reused across draws, and each draw resets and refills them.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    private final Paint clearPaint = new Paint();

    public RoundRectCornerLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RoundRectCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RoundRectCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private final void clipCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        clipPath.reset();
        // The rectangle is rebuilt from the current width and height on every draw, so a resize
        // needs no extra handling.
        clipRect.set(0f, 0f, this.getWidth(), this.getHeight());

        float[] arrr;
        // An allRadius of 0 or below falls through to the per-corner values.
        if (allRadius > 0f) {
            arrr = new float[]{
                    allRadius, allRadius, allRadius, allRadius, allRadius, allRadius, allRadius, allRadius
            };
        } else {
            // 顺序: 左上, 右上, 右下, 左下
            arrr = new float[8];
            arrr[0] = topLeftRadius; arrr[1] = arrr[0];
            arrr[2] = topRightRadius; arrr[3] = arrr[2];
            arrr[4] = bottomRightRadius; arrr[5] = arrr[4];
            arrr[6] = bottomLeftRadius; arrr[7] = arrr[6];
        }
        // Path.addRoundRect reads the array as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so each corner is a circular arc.
        clipPath.addRoundRect(clipRect, arrr, Path.Direction.CW);

        canvas.clipPath(clipPath);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw makes the background, the content and the children all follow
        // the rounded shape.
        clipCanvas(canvas);
        super.draw(canvas);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectCornerLayout, defStyleAttr, 0);
        allRadius = typedArray.getDimension(R.styleable.RoundRectCornerLayout_allRadius, 0f);

        topLeftRadius = typedArray.getDimension(R.styleable.RoundRectCornerLayout_topLeftRadius, 0f);
        topRightRadius = typedArray.getDimension(R.styleable.RoundRectCornerLayout_topRightRadius, 0f);
        bottomLeftRadius = typedArray.getDimension(R.styleable.RoundRectCornerLayout_bottomLeftRadius, 0f);
        bottomRightRadius = typedArray.getDimension(R.styleable.RoundRectCornerLayout_bottomRightRadius, 0f);

        clearPaint.setColor(Color.BLACK);
        typedArray.recycle();
    }
}
