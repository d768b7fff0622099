/*
 * Scales uniformly by the smaller factor and pins the scaled source to the parent's left and
 * bottom edges.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeFitBottomStart extends AbstractScaleType {

    public static final ScaleTypeFitBottomStart INSTANCE = new ScaleTypeFitBottomStart();


    private ScaleTypeFitBottomStart() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        float scale = Math.min(scaleX, scaleY);
        outTransform.setScale(scale, scale);
        // Example: top 0, height 100, sh 40, scale 2 gives 100 - 80 + 0.5 = 20.5, so the y offset
        // is 20.
        outTransform.postTranslate((int) (parentRect.left + 0.5f), (int) (parentRect.top + parentRect.height() - sh * scale + 0.5f));
    }
}
