/*
 * Picks a bitmap downsampling factor for blurring. The image's shorter side is matched to the
 * nearest of three size levels, then divided by that level's paired target size and rounded. The
 * result is never below 1.
 */
package cn.solrirex.lib.utils;

import android.util.Log;

import kotlin.math.MathKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;

import kotlin.ranges.IntRange;

public final class ImagesKt {

    private final static String TAG = "Images";

    /**
     * Paired by index with mBlurImageTargetLevels: 1000 maps to 300, 600 to 200, and 100 to 100.
     */
    private static final Integer[] mBlurImageLevels = {1000, 600, 100};
    private static final Integer[] mBlurImageTargetLevels = {300, 200, 100};

    /**
     * Returns the element closest to the given value, or the value itself when the array is empty.
     */
    public static final int getProximalLevel(Integer[] levels, int width) {
        Integer value;
        if (levels.length == 0) {
            value = null;
        } else {
            value = levels[0];
            int lastIndex = ArraysKt.getLastIndex(levels);
            if (lastIndex != 0) {
                int minDiff = Math.abs(value.intValue() - width);
                IntIterator iterator = new IntRange(1, lastIndex).iterator();
                while (iterator.hasNext()) {
                    Integer next = levels[iterator.nextInt()];
                    int difference = Math.abs(next.intValue() - width);
                    // The strict comparison keeps the earlier element on a tie. For width 800,
                    // both 1000 and 600 are 200 away, so 1000 is chosen.
                    if (minDiff > difference) {
                        minDiff = difference;
                        value = next;
                    }
                }
            }
        }
        if (value == null) {
            return width;
        }
        return value.intValue();
    }

    /**
     * calculate sample size for image-blur.
     *
     * @param width bitmap width.
     * @param height bitmap height.
     */
    public static final int calculateSampleSizeForBlur(int width, int height) {
        // If either dimension is zero, 1 is returned at once, without logging.
        if (!((width != 0) & (height != 0))) {
            return 1;
        }
        int sampleSize = 1;
        // Takes the shorter side; for a square image the ratio is exactly 1.0, so width is used.
        int dividend = (float) width / (float) height > 1.0f ? height : width;
        int scale = getProximalLevel(mBlurImageLevels, dividend);

        int levelIndex = ArraysKt.indexOf(mBlurImageLevels, scale);
        if (levelIndex >= 0) {
            // For 1920x1080, the shorter side 1080 is nearest 1000, so 1080/300 = 3.6 rounds to 4.
            sampleSize = Math.max(MathKt.roundToInt((float) dividend / (float) mBlurImageTargetLevels[levelIndex]), 1);
        }
        LogsKt.printLog(Log.INFO, TAG, "calculateSampleSizeForBlur, width: " +
                        width + ", height: " + height +
                ", result sample size: " + sampleSize
        );
        return sampleSize;
    }
}
