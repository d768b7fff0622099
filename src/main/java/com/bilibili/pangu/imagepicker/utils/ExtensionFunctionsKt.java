/*
 * Static helpers that take a Context. Two convert between dp and px using the display density.
 * Four show a short or long Toast, from either a CharSequence or a string resource id.
 */
package com.bilibili.pangu.imagepicker.utils;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;

public final class ExtensionFunctionsKt {

    /**
     * Multiplies by the display density, so with a density of 2.0, 16 dp gives 32 px.
     */
    public static final float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Inverse of dp2px: with a density of 2.0, 32 px gives 16 dp.
     */
    public static final float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A null message shows nothing and returns null; otherwise the toast is shown and
     * Unit.INSTANCE is returned.
     */
    public static final Unit toast(Context context, CharSequence msg) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Same null handling as toast, but uses the long duration.
     */
    public static final Unit longToast(Context context, CharSequence msg) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        }
        return null;
    }

    public static final void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static final void longToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
