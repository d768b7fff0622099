/*
 * The constants are INSTANCE singletons from the common package; getTransform describes how an
 * image of childWidth by childHeight is placed in parentRect.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.bilibili.lib.image2.common.*;

/**
 * How an image of a given size is placed into the view's bounds.
 */
public interface ScaleType {
    ScaleType FIT_XY = ScaleTypeFitXY.INSTANCE;
    ScaleType FIT_START = ScaleTypeFitStart.INSTANCE;
    ScaleType FIT_CENTER = ScaleTypeFitCenter.INSTANCE;
    ScaleType FIT_END = ScaleTypeFitEnd.INSTANCE;
    ScaleType FIT_BOTTOM_START = ScaleTypeFitBottomStart.INSTANCE;
    ScaleType CENTER = ScaleTypeCenter.INSTANCE;
    ScaleType CENTER_INSIDE = ScaleTypeCenterInside.INSTANCE;
    ScaleType CENTER_CROP = ScaleTypeCenterCrop.INSTANCE;
    ScaleType FOCUS_CROP = ScaleTypeFocusCrop.INSTANCE;

    /**
     * Takes the Matrix to fill as outTransform, so callers can reuse one Matrix; focusX and focusY
     * are passed to every scale type.
     */
    Matrix getTransform(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY);
}
