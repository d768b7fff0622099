/*
 * Runs one request down the chain with the listener's sub-request start and end events around it;
 * MultiRequestInterceptor uses it for both the main request and the prev requests.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall;

public final class MultiRequestInterceptorKt {
    static final RouteResponse nextWithEvent(RouteInterceptor.Chain chain, InternalRouteCall call, RouteRequest request) {
        call.getListener().onSubRequestStart(call, request);

        RouteResponse response = chain.next(request);

        call.getListener().onSubRequestEnd(call, response);
        return response;
    }
}
