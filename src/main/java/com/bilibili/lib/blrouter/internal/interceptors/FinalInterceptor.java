/*
 * Ends the chain by turning the matched route into a result. ROUTE mode returns the route itself;
 * other modes get an IntentCreator, either the route class instantiated through services or a
 * factory, or the object from findLauncherOrGlobalLauncher. A created Intent passes through the
 * global launcher's onInterceptIntent and is returned as OK. Without an Intent, only OPEN mode
 * with a Launcher launches directly, and every other case gets UNSUPPORTED.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import android.content.Intent;

import com.bilibili.lib.blrouter.IntentCreator;
import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.RequestMode;
import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteResponse;
import com.bilibili.lib.blrouter.internal.incubating.InternalChain;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo;

/**
 * 用来根据路由结果调用Launcher打开对应的目标。
 */
public final class FinalInterceptor implements RouteInterceptor {
    public static final FinalInterceptor INSTANCE = new FinalInterceptor();

    private FinalInterceptor() {
    }

    @Override
    public RouteResponse intercept(Chain chain) {
        // 路由调用，直接返回路由结果。
        if (chain.getMode() == RequestMode.ROUTE) {
            // The route becomes the response object and nothing is launched.
            return new RouteResponse(RouteResponse.Code.OK, chain.getRequest(), null, chain.getRoute());
        }

        InternalChain enclosing = (InternalChain) chain;
        InternalRouteInfo route = enclosing.getRoute();
        Class<?> clazz = route.getClazz();

        // When the route class itself implements IntentCreator it is instantiated; otherwise the
        // creator comes from findLauncherOrGlobalLauncher with the service central, route and
        // config.
        IntentCreator creator = IntentCreator.class.isAssignableFrom(clazz)
                ? (IntentCreator) FinalInterceptorKt.fromServicesOrFactory(clazz, enclosing.getConfig(), enclosing.getServiceCentral())
                : FinalInterceptorKt.findLauncherOrGlobalLauncher(enclosing.getServiceCentral(), route, enclosing.getConfig());

        Intent intent = creator.createIntent(chain.getContext(), chain.getRequest(), route);
        if (intent == null) {
            // Direct launching is kept for OPEN; other modes need an Intent object, so they fall
            // through to UNSUPPORTED.
            if (chain.getMode() == RequestMode.OPEN && creator instanceof Launcher) {

                InternalRouteCall call = enclosing.getCall();
                // false marks a single launch, unlike the batched launch that
                // MultiRequestInterceptor reports with true.
                call.getListener().onLaunchStart(call, false);

                RouteResponse response = ((Launcher) creator).launch(
                        chain.getContext(), chain.getFragment(), chain.getRequest(), route
                );

                call.getListener().onLaunchEnd(call, response);
                return response;
            } else {
                return new RouteResponse(
                        RouteResponse.Code.UNSUPPORTED,
                        chain.getRequest(),
                        creator + " don't support create intent for " + chain.getRequest() + "."
                );
            }
        } else {
            // The response object is whatever the global launcher returns for this Intent, not
            // necessarily the created Intent itself.
            return new RouteResponse(
                    RouteResponse.Code.OK,
                    chain.getRequest(),
                    null,
                    enclosing.getConfig().getGlobalLauncher()
                            .onInterceptIntent(chain.getContext(), chain.getRequest(), route, intent)
            );
        }
    }
}
