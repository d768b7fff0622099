/*
 * Scales uniformly by the larger factor and shifts along one axis to bring the focus point toward
 * the parent's center, clamped between 0 and the parent size minus the scaled size.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

public final class ScaleTypeFocusCrop extends AbstractScaleType {

    public static final ScaleTypeFocusCrop INSTANCE = new ScaleTypeFocusCrop();


    private ScaleTypeFocusCrop() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float focusX, float focusY, float scaleX, float scaleY) {
        float scale = Math.max(scaleX, scaleY), dx = parentRect.left, dy = parentRect.top;
        // Only the axis with the smaller factor is shifted; the other axis stays at the parent's
        // origin.
        if (scaleY > scaleX) {
            // Example: width 100, sw 100, scale 2, focusX 0.3 gives 50 - 60 = -10; the clamp range
            // is from -100 to 0, so dx shifts by -10.
            dx += Math.max(Math.min(parentRect.width() * 0.5f - sw * scale * focusX, 0), parentRect.width() - sw * scale);
        } else {
            dy += Math.max(Math.min(parentRect.height() * 0.5f - sh * scale * focusY, 0), parentRect.height() - sh * scale);
        }
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
