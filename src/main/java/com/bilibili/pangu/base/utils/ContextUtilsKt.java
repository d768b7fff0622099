/*
 * Finds the activity behind a context by checking the context itself and then one level down
 * through a ContextWrapper's base context. getLifecycle returns the lifecycle of a
 * ComponentActivity found this way, and tryGetActivity returns any Activity found. Both return
 * null when neither level matches.
 */
package com.bilibili.pangu.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

public final class ContextUtilsKt {
    @SuppressLint({"ContextCast"})
    public static final Lifecycle getLifecycle(Context context) {
        Context baseContext;
        Lifecycle lifecycle;
        Lifecycle activityLifecycle;
        ComponentActivity componentActivity = context instanceof ComponentActivity ? (ComponentActivity) context : null;
        if (componentActivity != null && (activityLifecycle = componentActivity.getLifecycle()) != null) {
            return activityLifecycle;
        }
        // Only the immediate base context is checked, so an activity wrapped more deeply gives
        // null.
        ContextWrapper contextWrapper = context instanceof ContextWrapper ? (ContextWrapper) context : null;
        if (contextWrapper == null || (baseContext = contextWrapper.getBaseContext()) == null) {
            return null;
        }
        ComponentActivity baseActivity = baseContext instanceof ComponentActivity ? (ComponentActivity) baseContext : null;
        if (baseActivity == null || (lifecycle = baseActivity.getLifecycle()) == null) {
            return null;
        }
        return lifecycle;
    }

    @SuppressLint({"ContextCast"})
    public static final Activity tryGetActivity(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            return activity;
        }
        ContextWrapper contextWrapper = context instanceof ContextWrapper ? (ContextWrapper) context : null;
        Context baseContext = contextWrapper != null ? contextWrapper.getBaseContext() : null;
        // instanceof is false for null, so a missing wrapper or base context falls through to
        // null.
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        }
        return null;
    }
}
