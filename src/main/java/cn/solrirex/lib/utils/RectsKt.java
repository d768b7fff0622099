/*
 * Builds Android Matrix transforms that map a target-sized rectangle onto a rectangle shaped by a
 * content aspect ratio, computes matching scale factors, and lends Matrix, Rect and RectF objects
 * from three static pools. Ratios within 0.01 of a listed level are snapped to it by
 * getSwitchLeveledRatio before use. The transform methods take their working RectF pair from the
 * pool and give it back after setRectToRect. The Matrix they return also comes from the pool,
 * except on invalid input, and can be handed back with giveBackMatrix.
 */
package cn.solrirex.lib.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import kotlin.collections.ArraysKt;

public final class RectsKt {
    private static final String TAG = "Rects";
    /**
     * The two levels are reciprocals, 16/9 and 9/16, so both orientations of one shape snap to
     * exact values.
     */
    private static final Float[] mContentRatioLevelArray = {Float.valueOf(1.7777778f), Float.valueOf(0.5625f)};
    private static final MatrixPool mMatrixPool = new MatrixPool(16);
    private static final RectPool mRectPool = new RectPool(16);
    private static final RectFPool mRectFPool = new RectFPool(16);

    /**
     * The source is the whole target and the destination grows along one axis, so the target is
     * covered at the leveled ratio. Example: ratio 0.5625 into 1080x1080 gives targetRatio 1.0, so
     * insetY = (1080 - 1920) / 2 = -420 and dst is (0, -420, 1080, 1500).
     */
    public static final Matrix centerCrop(float contentRatio, int targetWidth, int targetHeight) {
        if (contentRatio <= 0.0f || targetWidth <= 0 || targetHeight <= 0) {
            return new Matrix();
        }
        Matrix matrix = takeMatrix();
        float width = targetWidth;
        float height = targetHeight;
        float targetRatio = width / height;
        // The early return compares the raw, unleveled ratio and hands back the pooled matrix
        // without setting it.
        if (Math.abs(targetRatio - contentRatio) < 0.01f) {
            return matrix;
        }
        float switchLeveledRatio = getSwitchLeveledRatio(contentRatio);
        float insetY;
        float insetX;
        if (switchLeveledRatio < targetRatio) {
            insetY = (height - width / switchLeveledRatio) / 2.0f;
            insetX = 0.0f;
        } else {
            insetX = (width - height * switchLeveledRatio) / 2.0f;
            insetY = 0.0f;
        }
        RectF srcRect = takeRectF(0.0f, 0.0f, width, height);
        RectF dstRect = takeRectF(insetX, insetY, width - insetX, height - insetY);
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        giveBackRectF(srcRect);
        giveBackRectF(dstRect);
        LogsKt.printLog(Log.INFO, TAG, "centerCrop, contentRatio: " + switchLeveledRatio + ", targetWidth: " + targetWidth + ", targetHeight: " + targetHeight + ", matrix: " + matrix);
        return matrix;
    }

    /**
     * Mirrors centerCrop with the comparison flipped, so the destination shrinks and the content
     * fits inside. Example: ratio 1.7777778 into 1080x1080 gives insetY = (1080 - 607.5) / 2 =
     * 236.25 and dst (0, 236.25, 1080, 843.75).
     */
    public static final Matrix centerInside(float contentRatio, int targetWidth, int targetHeight) {
        if (contentRatio <= 0.0f || targetWidth <= 0 || targetHeight <= 0) {
            return new Matrix();
        }
        Matrix matrix = takeMatrix();
        float width = targetWidth;
        float height = targetHeight;
        float targetRatio = width / height;
        if (Math.abs(targetRatio - contentRatio) < 0.01f) {
            return matrix;
        }
        float switchLeveledRatio = getSwitchLeveledRatio(contentRatio);
        float insetY;
        float insetX;
        if (switchLeveledRatio > targetRatio) {
            insetY = (height - width / switchLeveledRatio) / 2.0f;
            insetX = 0.0f;
        } else {
            insetX = (width - height * switchLeveledRatio) / 2.0f;
            insetY = 0.0f;
        }
        RectF srcRect = takeRectF(0.0f, 0.0f, width, height);
        RectF dstRect = takeRectF(insetX, insetY, width - insetX, height - insetY);
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        giveBackRectF(srcRect);
        giveBackRectF(dstRect);
        LogsKt.printLog(Log.INFO, TAG, "centerInside, contentRatio: " + switchLeveledRatio + ", targetWidth: " + targetWidth + ", targetHeight: " + targetHeight + ", matrix: " + matrix);
        return matrix;
    }

    /**
     * Unlike the other two transforms, there is no near-equal shortcut, and only the height is
     * rescaled while the width maps one to one.
     */
    public static final Matrix fitStart(float contentRatio, int targetWidth, int targetHeight) {
        if (contentRatio <= 0.0f || targetWidth <= 0 || targetHeight <= 0) {
            return new Matrix();
        }
        float switchLeveledRatio = getSwitchLeveledRatio(contentRatio);
        float width = targetWidth;
        float height = targetHeight;
        RectF srcRect = takeRectF(0.0f, 0.0f, width, height);
        // Anchored at the origin. The height is the width divided by the leveled ratio. Example: 0.5625
        // with 1080x1920 gives dst height 1920.
        RectF dstRect = takeRectF(0.0f, 0.0f, width, width / switchLeveledRatio);
        Matrix matrix = takeMatrix();
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        giveBackRectF(srcRect);
        giveBackRectF(dstRect);
        LogsKt.printLog(Log.INFO, TAG, "fitStart, contentRatio: " + switchLeveledRatio + ", targetWidth: " + targetWidth + ", targetHeight: " + targetHeight + ", matrix: " + matrix);
        return matrix;
    }

    public static final void giveBackMatrix(Matrix matrix) {
        mMatrixPool.giveBack(matrix);
    }

    public static final void giveBackRect(Rect rect) {
        mRectPool.giveBack(rect);
    }

    public static final void giveBackRectF(RectF rectF) {
        mRectFPool.giveBack(rectF);
    }

    /**
     * Picks the scale that makes the content cover the target, bound by width when the content is
     * narrower and with no ratio leveling. Example: 100x200 into 400x400 gives 0.5 < 1.0, so 400 /
     * 100 = 4. Any non-positive size yields 0.
     */
    public static final float getScaleOfCenterCrop(int contentWidth, int contentHeight, int targetWidth, int targetHeight) {
        if (contentWidth <= 0 || contentHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return 0.0f;
        }
        float width = contentWidth;
        float height = contentHeight;
        float targetW = targetWidth;
        float targetH = targetHeight;
        return width / height < targetW / targetH ? targetW / width : targetH / height;
    }

    /**
     * Unlike getScaleOfCenterCrop, this levels the content ratio first and then takes the scale
     * that fits. Example: 200x100 into 400x400 gives 2.0 > 1.0, so 400 / 200 = 2.
     */
    public static final float getScaleOfCenterInside(int contentWidth, int contentHeight, int targetWidth, int targetHeight) {
        if (contentWidth <= 0 || contentHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return 0.0f;
        }
        float width = contentWidth;
        float height = contentHeight;
        float switchLeveledRatio = getSwitchLeveledRatio(width / height);
        float targetW = targetWidth;
        float targetH = targetHeight;
        return switchLeveledRatio > targetW / targetH ? targetW / width : targetH / height;
    }

    /**
     * Reads through a fresh nine-element array on each call, so reading both scales copies the
     * matrix values twice.
     */
    public static final float getScaleX(Matrix matrix) {
        return getValues(matrix)[Matrix.MSCALE_X];
    }

    public static final float getScaleY(Matrix matrix) {
        return getValues(matrix)[Matrix.MSCALE_Y];
    }

    // Snaps the ratio to the first known level within tolerance, otherwise returns it unchanged.
    public static final float getSwitchLeveledRatio(float ratio) {
        Float matched = null;
        // Example: 1.78 differs from 1.7777778 by about 0.002, so it returns 1.7777778, while 1.5
        // matches neither level and comes back as 1.5.
        for (Float level : mContentRatioLevelArray) {
            if (Math.abs(ratio - level.floatValue()) < 0.01f) {
                matched = level;
                break;
            }
        }
        return matched != null ? matched.floatValue() : ratio;
    }

    public static final float[] getValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    public static final Matrix takeMatrix() {
        return mMatrixPool.take();
    }

    public static final Rect takeRect() {
        return mRectPool.take();
    }

    public static final RectF takeRectF() {
        return mRectFPool.take();
    }

    public static final float getScaleX(float[] values) {
        // MSCALE_X is index 0, so any non-empty array passes and an empty one gives 0.
        return ArraysKt.getLastIndex(values) >= 0 ? values[Matrix.MSCALE_X] : 0.0f;
    }

    public static final float getScaleY(float[] values) {
        // MSCALE_Y is index 4, so arrays shorter than five entries yield 0.
        return Matrix.MSCALE_Y <= ArraysKt.getLastIndex(values) ? values[Matrix.MSCALE_Y] : 0.0f;
    }

    /**
     * Copies the given matrix's values into a pooled instance, leaving the argument untouched.
     */
    public static final Matrix takeMatrix(Matrix matrix) {
        Matrix take = mMatrixPool.take();
        take.set(matrix);
        return take;
    }

    public static final Rect takeRect(Rect rect) {
        Rect take = mRectPool.take();
        take.set(rect);
        return take;
    }

    public static final RectF takeRectF(RectF rectF) {
        RectF take = mRectFPool.take();
        take.set(rectF);
        return take;
    }

    public static final Rect takeRect(int left, int top, int right, int bottom) {
        Rect take = mRectPool.take();
        take.set(left, top, right, bottom);
        return take;
    }

    public static final RectF takeRectF(float left, float top, float right, float bottom) {
        RectF take = mRectFPool.take();
        take.set(left, top, right, bottom);
        return take;
    }
}
