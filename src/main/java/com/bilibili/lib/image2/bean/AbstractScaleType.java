/*
 * Base for scale types: it works out how much the parent bounds are larger or smaller than the
 * input on each axis, lets the subclass fill the given matrix from those ratios, and returns that
 * same matrix.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Matrix;
import android.graphics.Rect;

public abstract class AbstractScaleType implements ScaleType {

    @Override
    public Matrix getTransform(Matrix output,
                               Rect parentBounds,
                               int inputWidth,
                               int inputHeight,
                               float focalPointX,
                               float focalPointY) {
        // This is the ratio of the available width to the image width. For example, a parent 200
        // wide and an input 100 wide give 2.0. Because this is float division, an inputWidth of
        // zero gives Infinity or NaN rather than an exception.
        float dx = parentBounds.width() / (float) inputWidth;
        float dy = parentBounds.height() / (float) inputHeight;
        getTransformImpl(output, parentBounds, inputWidth, inputHeight, focalPointX, focalPointY, dx, dy);
        return output;
    }

    public abstract void getTransformImpl(Matrix outTransform, Rect parentRect, int width, int height, float focusX, float focusY, float scaleX, float scaleY);
}
