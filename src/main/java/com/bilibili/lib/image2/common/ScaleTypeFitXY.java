/*
 * Stretches the source by separate horizontal and vertical factors, so the aspect ratio is not
 * kept, and anchors it at the parent's top-left corner.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeFitXY extends AbstractScaleType {

    public static final ScaleTypeFitXY INSTANCE = new ScaleTypeFitXY();


    private ScaleTypeFitXY() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        outTransform.setScale(scaleX, scaleY);
        outTransform.postTranslate((int) (parentRect.left + 0.5f), (int) (parentRect.top + 0.5f));
    }
}
