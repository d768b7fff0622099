/*
 * Finds the activity behind a context by peeling off ContextWrapper layers.
 */
package com.bilibili.droid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The Activity a context is or wraps, or null. */
    public static Activity getWrapperActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Each pass removes one wrapper; a context that is neither an Activity nor a
            // ContextWrapper ends the walk with null, and so does a null base context.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
