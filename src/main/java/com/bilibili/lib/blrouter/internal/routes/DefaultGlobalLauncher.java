/*
 * Builds and starts Activity intents for a route request. createIntent turns a RouteRequest and
 * its RouteInfo into an explicit Intent carrying the request's extras, data, flags and clip data.
 * onInterceptIntent passes the intent through unchanged. launch starts the intents from a
 * fragment, an Activity or some other context, and wraps the outcome in a RouteResponse instead of
 * throwing.
 */
package com.bilibili.lib.blrouter.internal.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bilibili.lib.blrouter.GlobalLauncher;
import com.bilibili.lib.blrouter.RouteInfo;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;

public class DefaultGlobalLauncher implements GlobalLauncher {

    @Override
    public Intent onInterceptIntent(@NonNull Context context, @NonNull RouteRequest request, @NonNull RouteInfo info,
                                       @NonNull Intent intent) {
        // The default hook returns the intent unchanged.
        return intent;
    }

    @Nullable
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull RouteRequest request, @NonNull RouteInfo info) {
        // A route whose target class is not an Activity gets no intent, and null is returned
        // instead.
        if (!Activity.class.isAssignableFrom(info.getClazz())) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, info.getClazz());
        // The extras come from the request, and createExtras adds the path variables, props and
        // forward request to them.
        intent.putExtras(DefaultGlobalLauncherKt.createExtras(request, info));
        intent.setData(request.getData());
        // setFlags replaces any flags already on the intent instead of adding to them; launch may
        // add the new-task flag afterwards.
        intent.setFlags(request.getFlags());
        intent.setClipData(request.getClipData());
        return intent;
    }

    @Override
    public RouteResponse launch(@NonNull Context context, @Nullable Fragment fragment,
                                @NonNull RouteRequest request, @NonNull Intent[] intents) {
        RouteResponse response;
        // An empty array gives an ERROR response and never touches the context.
        if (intents.length == 0) {
            response = new RouteResponse(RouteResponse.Code.ERROR, request, "No intent to launch.");
        } else {
            try {
                if (fragment != null) {
                    // A negative request code means no result is wanted. With a fragment, only the
                    // first intent is started, even when several are given.
                    if (request.getRequestCode() >= 0) {
                        fragment.startActivityForResult(intents[0], request.getRequestCode(), request.getOptions());
                    } else {
                        fragment.startActivity(intents[0], request.getOptions());
                    }
                } else if (context instanceof Activity) {
                    // A request code wins over the other cases, so only the first intent is
                    // started for a result; startActivities is used only when no code is set and
                    // there is more than one intent.
                    if (request.getRequestCode() >= 0) {
                        ((Activity) context).startActivityForResult(intents[0], request.getRequestCode(),
                                request.getOptions());
                    } else if (intents.length == 1) {
                        context.startActivity(intents[0], request.getOptions());
                    } else {
                        context.startActivities(intents, request.getOptions());
                    }
                } else {
                    // Starting from a non-activity context requires a new task
                    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intents.length == 1) {
                        context.startActivity(intents[0], request.getOptions());
                    } else {
                        context.startActivities(intents, request.getOptions());
                    }
                }
                // -1 marks an unset animation, and the transition is overridden only from an
                // Activity context.
                if (context instanceof Activity && (request.getAnimIn() != -1 || request.getAnimOut() != -1)) {
                    ((Activity) context).overridePendingTransition(request.getAnimIn(), request.getAnimOut());
                }
                response = new RouteResponse(RouteResponse.Code.OK, request);
            } catch (RuntimeException e) {
                // Any runtime failure from the start calls becomes an ERROR response carrying the
                // exception's text and the exception itself.
                response = new RouteResponse(RouteResponse.Code.ERROR, request, e.toString(), e);
            }
        }
        return response;
    }
}
