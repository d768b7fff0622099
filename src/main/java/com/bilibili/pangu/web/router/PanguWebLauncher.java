/*
 * Router launcher that turns a route request into an explicit Intent for the Activity class the
 * route resolves to. createIntent checks that the target is an Activity, fills the extras through
 * buildExtras, then sets the data URI and flags. A target class that is not an Activity throws
 * UnsupportedOperationException.
 */
package com.bilibili.pangu.web.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.RouteInfo;
import com.bilibili.lib.blrouter.RouteRequest;

import java.util.Map;

public final class PanguWebLauncher extends Launcher {
    /**
     * Starts from the request's own extras and adds path variables only for keys not already
     * present, so an explicit extra wins: with extra id=5 and path variable id=7, the bundle keeps
     * 5.
     */
    private final Bundle buildExtras(RouteRequest routeRequest, RouteInfo routeInfo) {
        Bundle bundle = routeRequest.getExtras().toBundle();
        for (Map.Entry<String, String> entry : routeInfo.getPathVariable().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!bundle.containsKey(key)) {
                bundle.putString(key, value);
            }
        }
        // The pure URL, the props bundle and any forward request are written after the merge, so
        // they replace extras that use the same key names.
        bundle.putString("blrouter.pureurl", routeRequest.getPureUri().toString());
        bundle.putBundle("blrouter.props", routeRequest.getProps().toBundle());
        RouteRequest forward = routeRequest.getForward();
        if (forward != null) {
            bundle.putParcelable("blrouter.forward", forward);
        }
        return bundle;
    }

    @Override
    public Intent createIntent(Context context, RouteRequest routeRequest, RouteInfo routeInfo) {
        Class<Activity> cls = Activity.class;
        Class clazz = routeInfo.getClazz();
        if (cls.isAssignableFrom(clazz)) {
            Intent intent = new Intent();
            intent.setClass(context, clazz);
            intent.putExtras(buildExtras(routeRequest, routeInfo));
            Uri data = routeRequest.getData();
            // Falls back to the pure URI when the request has no explicit data.
            if (data == null) {
                data = routeRequest.getPureUri();
            }
            intent.setData(data);
            // A flag value of 0 leaves the Intent's flags untouched.
            if (routeRequest.getFlags() != 0) {
                intent.setFlags(routeRequest.getFlags());
            }
            return intent;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(clazz);
        sb.append(" is Activity");
        throw new UnsupportedOperationException(sb.toString());
    }
}
