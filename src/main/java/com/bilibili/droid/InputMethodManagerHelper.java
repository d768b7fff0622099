/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, and returns
 * false instead of throwing when the context, view or service is missing.
 */
package com.bilibili.droid;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodManagerHelper {
    private InputMethodManagerHelper() {
    }

    public static boolean showSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = context == null || view == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, flags);
    }

    public static boolean hideSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = context == null || view == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so it depends on the view being attached
        // to a window.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }
}
