/*
 * Route registry contract: findRoute resolves a request with an Ordinaler into a response, routes
 * can be added at runtime as an IRoutes, and they can be removed by Uri and Ordinaler.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import android.net.Uri;

import com.bilibili.lib.blrouter.Ordinaler;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;
import com.bilibili.lib.blrouter.internal.IRoutes;

public interface RouteCentral {

    RouteResponse findRoute(RouteRequest request, Ordinaler ordinaler);

    void dynamicRegisterRoutes(IRoutes routes);

    void dynamicUnregisterRoutes(Uri uri, Ordinaler target);
}
