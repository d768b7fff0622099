/*
 * Shows a toast, and does nothing when the context or the text is null.
 */
package com.bilibili.droid;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToastShort(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null && text != null) {
            // The application context is used so the toast does not keep an activity context
            // referenced.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }
}
