/*
 * Route info that additionally exposes an IRoutes and an Ordinaler beyond the public route info.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import com.bilibili.lib.blrouter.Ordinaler;
import com.bilibili.lib.blrouter.RouteInfo;
import com.bilibili.lib.blrouter.internal.IRoutes;

public interface InternalRouteInfo extends RouteInfo {

    IRoutes getRoutes();
    Ordinaler getOrdinaler();
}
