/*
 * Lets a library ScaleType act as Fresco's ScalingUtils.ScaleType by passing every getTransform
 * call straight through with the same arguments, and keeps the wrapped value readable.
 */
package com.bilibili.lib.image2.fresco.delegate;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.ScaleType;
import com.facebook.drawee.drawable.ScalingUtils;

public final class ScaleTypeDelegate implements ScalingUtils.ScaleType {

    private final ScaleType scaleType;

    public ScaleTypeDelegate(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public final ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public Matrix getTransform(Matrix outTransform, Rect parentRect, int imageWidth, int imageHeight, float focusX, float focusY) {
        // The wrapped type's matrix goes back to Fresco unchanged.
        return scaleType.getTransform(outTransform, parentRect, imageWidth, imageHeight, focusX, focusY);
    }
}
