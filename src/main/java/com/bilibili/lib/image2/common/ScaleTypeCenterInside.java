/*
 * Scales uniformly by the smaller factor, capped at 1 so the source is never enlarged, and then
 * centers it in the parent rect.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeCenterInside extends AbstractScaleType {

    public static final ScaleTypeCenterInside INSTANCE = new ScaleTypeCenterInside();


    private ScaleTypeCenterInside() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        // Example: scaleX 3 and scaleY 2 give min(2, 1) = 1, which is natural size; scaleX 0.5 and
        // scaleY 0.8 give 0.5.
        float scale = Math.min(Math.min(scaleX, scaleY), 1.0f);
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (parentRect.left + (parentRect.width() - sw * scale) * 0.5f + 0.5f),
                (int) (parentRect.top + (parentRect.height() - sh * scale) * 0.5f + 0.5f));
    }
}
