/*
 * Starts one or more Activity intents for a route request and reports the outcome as a
 * RouteResponse. The start call depends on whether a fragment is given, whether the context is an
 * Activity, whether a request code is set and whether extra intents follow. A runtime failure
 * becomes an ERROR response instead of propagating.
 */
package com.bilibili.lib.blrouter.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class UtilKt {

    /**
     * intent is the target, and after lists the intents placed before it. The combined array puts
     * after first and intent last, so with after = [A, B] the array is [A, B, intent] and intent
     * ends on top.
     */
    @NotNull
    public static final RouteResponse standardLaunch(@NotNull Context context, @Nullable Fragment fragment, @NotNull RouteRequest request, @NotNull Intent intent, @NotNull Intent... after) {
        RouteResponse response;
        try {
            if (fragment != null) {
                // With a fragment, after is ignored and only intent is started; a non-negative
                // request code asks for a result.
                if (request.getRequestCode() >= 0) {
                    fragment.startActivityForResult(intent, request.getRequestCode(), request.getOptions());
                } else {
                    fragment.startActivity(intent, request.getOptions());
                }
            } else if (context instanceof Activity) {
                // A request code wins over after, so only intent is started, for a result.
                if (request.getRequestCode() >= 0) {
                    ((Activity) context).startActivityForResult(intent, request.getRequestCode(), request.getOptions());
                } else if (after.length == 0) {
                    context.startActivity(intent, request.getOptions());
                } else {
                    context.startActivities(CollectionsKt.plus(ArraysKt.asList(after), intent).toArray(new Intent[0]), request.getOptions());
                }
            } else {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. It is added only to intent,
                // which is the last entry when after is present, and addFlags changes the caller's
                // own intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (after.length == 0) {
                    context.startActivity(intent, request.getOptions());
                } else {
                    context.startActivities(CollectionsKt.plus(ArraysKt.asList(after), intent).toArray(new Intent[0]), request.getOptions());
                }
            }

            // The transition is set right after the start call, as overridePendingTransition
            // requires. It applies only for an Activity context and only when at least one
            // animation is not -1.
            if (context instanceof Activity && (request.getAnimIn() != -1 || request.getAnimOut() != -1)) {
                ((Activity) context).overridePendingTransition(request.getAnimIn(), request.getAnimOut());
            }

            response = new RouteResponse(RouteResponse.Code.OK, request);
        } catch (RuntimeException e) {
            // Any runtime failure from the start calls becomes an ERROR response carrying the
            // exception's text and the exception itself.
            response = new RouteResponse(RouteResponse.Code.ERROR, request, e.toString(), e);
        }

        return response;
    }

}
