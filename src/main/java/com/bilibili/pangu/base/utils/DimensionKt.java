/*
 * Shortcuts that build dp or sp Dimension values through Dimension's companion; the int overloads
 * widen to float and reuse the float versions.
 */
package com.bilibili.pangu.base.utils;

public final class DimensionKt {
    public static final Dimension dp(float value) {
        return Dimension.Companion.dp(value);
    }

    public static final Dimension sp(float value) {
        return Dimension.Companion.sp(value);
    }

    public static final Dimension dp(int value) {
        return dp((float) value);
    }

    public static final Dimension sp(int value) {
        return sp((float) value);
    }
}
