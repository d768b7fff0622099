/*
 * Scales uniformly by the smaller factor and pins the source to the parent's top-left corner.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeFitStart extends AbstractScaleType {

    public static final ScaleTypeFitStart INSTANCE = new ScaleTypeFitStart();


    private ScaleTypeFitStart() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        float scale = Math.min(scaleX, scaleY);
        outTransform.setScale(scale, scale);
        // The offsets depend only on the parent's left and top, not on the source size or the
        // scale.
        outTransform.postTranslate((int) (parentRect.left + 0.5f), (int) (parentRect.top + 0.5f));
    }
}
