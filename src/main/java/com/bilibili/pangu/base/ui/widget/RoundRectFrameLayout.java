/*
 * FrameLayout that rounds its own corners with a single radius, taken from the cornerRadius
 * attribute or from setRadius. From Lollipop onward it clips through the view outline; on older
 * API levels it only adjusts the layer type.
 */
package com.bilibili.pangu.base.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bilibili.pangu.base.R;

public class RoundRectFrameLayout extends FrameLayout {

    private float cornerRadius;

    public RoundRectFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout,
                defStyleAttr, 0);
        float radius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_cornerRadius, 0f);
        typedArray.recycle();

        // cornerRadius starts at 0, so an attribute value of 0 is caught by setRadius's equality
        // check and nothing is configured.
        this.setRadius(radius);
    }

    public final void setRadius(float radius) {
        // Skipping equal values avoids rebuilding the outline provider and resetting the layer
        // type.
        if (this.cornerRadius == radius) {
            return;
        }

        this.cornerRadius = radius;
        this.updateClipping();
    }

    private final void updateClipping() {
        boolean shouldClip = this.cornerRadius > 0f;
        // A radius of 0 or below turns clipping off; willNotDraw is cleared only while clipping is
        // on.
        this.setWillNotDraw(!shouldClip);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 5.0+ 使用setClipToOutline 裁剪
            this.setClipToOutline(shouldClip);

            // 设置裁剪Outline
            if (shouldClip) {
                // When clipping is later turned off, the previous provider stays in place, and
                // setClipToOutline(false) alone stops the clip.
                this.setOutlineProvider(new RoundRectViewOutlineProvider(this.cornerRadius));
            }
        } else if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 11-18 裁剪时使用软件图层，否则使用硬件图层
            if (shouldClip && this.getLayerType() != LAYER_TYPE_SOFTWARE) {
                // Reached only on API levels from HONEYCOMB up to but not including
                // JELLY_BEAN_MR2; other levels below LOLLIPOP get no layer change.
                this.setLayerType(LAYER_TYPE_SOFTWARE, null);
            } else {
                this.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
