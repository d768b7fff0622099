/*
 * Extends RouteCentral with a lookup that returns the matched routes for a request as the internal
 * linked view, declared non-null.
 */
package com.bilibili.lib.blrouter.internal.routes;

import androidx.annotation.NonNull;

import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.internal.incubating.RouteCentral;

public interface InternalRouteCentral extends RouteCentral {

    @NonNull
    InternalMatchedRoutes findRoutes(@NonNull RouteRequest request);

}
