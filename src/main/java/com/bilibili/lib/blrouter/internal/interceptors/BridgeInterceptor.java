/*
 * Bridges a matched route into a nested interceptor chain: first the route module's interceptors,
 * then instances of the route's own interceptor classes, then a ContinueInterceptor that resumes
 * the outer chain. intercept returns NOT_FOUND when no route is matched, and it skips the nested
 * chain when both lists are empty. On both paths, listener start and end events surround the local
 * interceptors. The singleton INSTANCE holds no state; each call keeps its continuation in a new
 * ContinueInterceptor.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bilibili.lib.blrouter.RequestMode;
import com.bilibili.lib.blrouter.RouteInfo;
import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;
import com.bilibili.lib.blrouter.internal.incubating.InternalChain;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo;
import com.bilibili.lib.blrouter.internal.routes.RealChain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 基于路由结果，桥接到模块及路由声明的拦截器。
 */
public final class BridgeInterceptor implements RouteInterceptor {
    public static final BridgeInterceptor INSTANCE = new BridgeInterceptor();

    private BridgeInterceptor() {
    }

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteInfo route;
        // Without a matched route there is nothing to bridge, so the request ends here with
        // NOT_FOUND and no listener events fire.
        if ((route = chain.getRoute()) == null) {
            return new RouteResponse(RouteResponse.Code.NOT_FOUND, chain.getRequest());
        }

        // The cast requires the chain to be a RealChain; its call, config and service central feed
        // the nested chain.
        RealChain enclosing = (RealChain) chain;
        InternalRouteCall call = enclosing.getCall();
        RouteRequest request = chain.getRequest();

        List<RouteInterceptor> interceptors = route.getModule().getModuleInterceptors();
        Class<? extends RouteInterceptor>[] customInterceptors = route.getInterceptors();

        call.getListener().onLocalInterceptorStart(call, route);

        if (interceptors.isEmpty() && customInterceptors.length == 0) {
            RouteResponse response = chain.next(request);
            call.getListener().onLocalInterceptorEnd(call);
            return response;
        }

        // The capacity is the module count plus the custom count plus one for the
        // ContinueInterceptor, e.g. 2 module interceptors and 1 custom interceptor give 4.
        List<RouteInterceptor> mergedInterceptors = new ArrayList<>(
                interceptors.size() + customInterceptors.length + 1
        );

        CollectionsKt.addAll(mergedInterceptors, interceptors);

        Collection<RouteInterceptor> moduleCustomInterceptors = new ArrayList<RouteInterceptor>(
                customInterceptors.length
        );

        // Each custom interceptor class becomes an instance through fromServicesOrFactory, using
        // the enclosing chain's config and service central.
        for (Class<? extends RouteInterceptor> it : customInterceptors) {
            moduleCustomInterceptors.add(
                    (RouteInterceptor) FinalInterceptorKt.fromServicesOrFactory(
                            it, enclosing.getConfig(), enclosing.getServiceCentral()
                    )
            );
        }

        CollectionsKt.addAll(mergedInterceptors, moduleCustomInterceptors);
        // It is added last, so the outer chain goes on past this interceptor only after every
        // local interceptor has passed the request on.
        mergedInterceptors.add(new ContinueInterceptor((InternalChain) chain));

        // The nested RealChain wraps the merged list and the enclosing chain; this method returns
        // its response, which the local interceptors may have replaced.
        RouteResponse response = new RealChain(
                mergedInterceptors, enclosing
        ).next(chain.getRequest());

        call.getListener().onLocalInterceptorEnd(call);
        return response;
    }

    private static final class ContinueInterceptor implements RouteInterceptor {

        private final InternalChain continueChain;

        public ContinueInterceptor(InternalChain continueChain) {
            this.continueChain = continueChain;
        }

        public final InternalChain getContinueChain() {
            return continueChain;
        }

        @Override
        public RouteResponse intercept(Chain chain) {
            InternalChain enclosing = (InternalChain) chain;

            InternalChain realChain = continueChain;
            RouteRequest request = chain.getRequest();
            Context context = chain.getContext();
            Fragment fragment = chain.getFragment();
            RequestMode mode = chain.getMode();

            InternalRouteInfo route = enclosing.getRoute();
            if (route == null) {
                throw new IllegalArgumentException("Custom interceptor returns null route!");
            }

            InternalRouteCall call = enclosing.getCall();
            return realChain.next(request, context, fragment, mode, route, call);
        }
    }
}
