/*
 * Assembles the extras Bundle for a route intent: the request's own extras first, then path
 * variables, props and an optional forward request under fixed keys.
 */
package com.bilibili.lib.blrouter.internal.routes;

import android.os.Bundle;

import com.bilibili.lib.blrouter.RouteInfo;
import com.bilibili.lib.blrouter.RouteRequest;

import java.util.Map;

public final class DefaultGlobalLauncherKt {

    /**
     * Key under which the request props are stored as a nested Bundle.
     */
    public static final String BLROUTER_PROPS = "blrouter.props";

    /**
     * Key under which the forward RouteRequest is stored as a Parcelable, only when there is one.
     */
    public static final String BLROUTER_FORWARD = "blrouter.forward";

    public static Bundle createExtras(RouteRequest request, RouteInfo info) {
        Bundle bundle = request.getExtras().toBundle();
        // Path variables only fill keys the extras don't already hold
        for (Map.Entry<String, String> entry: info.getPathVariable().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Example: extras holding id=5 and a path variable id=7 keep id=5.
            if (!bundle.containsKey(key))
            {
                bundle.putString(key, value);
            }
        }
        // Props are written after the path variables, so they replace any entry stored under this
        // same key.
        bundle.putBundle(BLROUTER_PROPS, request.getProps().toBundle());
        RouteRequest forward = request.getForward();
        if (forward != null) {
            bundle.putParcelable(BLROUTER_FORWARD, forward);
        }
        return bundle;
    }

}
