/*
 * Static front to one shared ToastV3, so every toast shown through this class goes through the
 * same queue; each method only forwards to it.
 */
package com.bilibili.droid.toast;

import android.content.Context;
import android.widget.Toast;

public class BToastV3 {
    private static ToastV3 toastV3 = new ToastV3();

    public static void cancel() {
        toastV3.cancel();
    }

    public static void show(Context context, String text, int duration, int gravity) {
        toastV3.showToast(context, text, duration, gravity);
    }

    public static void show(Toast toast) {
        toastV3.showToast(toast);
    }
}
