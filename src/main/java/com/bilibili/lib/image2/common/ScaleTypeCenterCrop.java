package com.bilibili.lib.image2.common;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.bean.AbstractScaleType;

/**
 * Only INSTANCE exists because the constructor is private, and it holds no state, so one object is
 * shared by all users.
 */
public final class ScaleTypeCenterCrop extends AbstractScaleType {

    public static final ScaleTypeCenterCrop INSTANCE = new ScaleTypeCenterCrop();


    private ScaleTypeCenterCrop() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int sw, int sh, float scaleX, float scaleY, float focusX, float focusY) {
    }
}
