/*
 * Places the source at its natural size, centered in the parent rect, and ignores the focus point
 * and both scale factors.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeCenter extends AbstractScaleType {

    public static final ScaleTypeCenter INSTANCE = new ScaleTypeCenter();


    private ScaleTypeCenter() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        // Adding 0.5 before the int cast rounds the offset. Example: left 0, width 101, sw 60
        // gives 20.5 + 0.5 = 21.
        outTransform.setTranslate((int) (parentRect.left + (parentRect.width() - sw) * 0.5f + 0.5f),
                (int) (parentRect.top + (parentRect.height() - sh) * 0.5f + 0.5f));
    }
}
