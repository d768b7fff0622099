package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

/**
 * Only INSTANCE exists because the constructor is private, and it holds no state, so one object is
 * shared by all users.
 */
public final class ScaleTypeFocusCrop extends AbstractScaleType {

    public static final ScaleTypeFocusCrop INSTANCE = new ScaleTypeFocusCrop();


    private ScaleTypeFocusCrop() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float scaleX, float scaleY, float focusX, float focusY) {
    }
}
