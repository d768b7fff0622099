/*
 * Handles requests linked through getPrev. It runs the main request, then walks the prev requests
 * through the same chain and gathers their objects. The list is reversed so the earliest request
 * comes first. In OPEN mode the objects are launched together as Intents through the global
 * launcher; in other modes they are returned as one OK response. Each request is wrapped by
 * nextWithEvent so listener events surround it, and any failure is returned at once.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import android.content.Intent;

import com.bilibili.lib.blrouter.GlobalLauncher;
import com.bilibili.lib.blrouter.RequestMode;
import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;
import com.bilibili.lib.blrouter.internal.incubating.InternalChain;
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * 收集多路请求，并统一调用[GlobalLauncher#launch(Context, Fragment, RouteRequest, Intent...)]。
 */
public final class MultiRequestInterceptor implements RouteInterceptor {
    public static final MultiRequestInterceptor INSTANCE = new MultiRequestInterceptor();

    private MultiRequestInterceptor() {
    }

    @Override
    public RouteResponse intercept(Chain chain) {
        InternalRouteCall call = ((InternalChain) chain).getCall();
        RouteRequest request = chain.getRequest();

        RouteResponse response;

        // main request
        response = MultiRequestInterceptorKt.nextWithEvent(chain, call, request);
        // A failed main request ends the call before any prev request is tried.
        if (!response.isSuccess()) {
            return response;
        }

        RequestMode mode = chain.getMode();
        // Batching goes on only for OPEN with an Intent result and the action flag clear, or for other
        // modes when a prev request exists; otherwise the main response passes through unchanged.
        if (!(mode == RequestMode.OPEN
                ? (response.getFlags() & RouteResponse.FLAG_IS_FROM_ACTION) == 0 && response.getObj() instanceof Intent
                : request.getPrev() != null)) {
            return response;
        }

        ArrayList<Object> objList = new ArrayList<>();

        objList.add(response.getObj());
        // In OPEN mode, a fragment or a non-negative request code skips the prev requests, so only
        // the main Intent is launched.
        if (!(mode == RequestMode.OPEN && (chain.getFragment() != null || request.getRequestCode() >= 0))) {
            // Prev requests in OPEN mode are resolved in INTENT mode, so they yield Intents for
            // the batch instead of launching on their own.
            RequestMode subMode = mode == RequestMode.OPEN ? RequestMode.INTENT : mode;
            do {
                if ((request = request.getPrev()) == null) {
                    break;
                }

                RouteResponse subResponse = MultiRequestInterceptorKt.nextWithEvent(
                        chain.withMode(subMode), call, request
                );

                if (!subResponse.isSuccess()) {
                    return subResponse;
                } else {
                    objList.add(subResponse.getObj());
                }

                // Stop once a sub request has a forward.
                if (subResponse.getRequest().getForward() != null) {
                    break;
                }
            } while (true);
        }

        // Example: main M, whose prev is P1, whose prev is P2, collects [M, P1, P2]; reversing
        // gives [P2, P1, M], so the main request's object comes last.
        CollectionsKt.reverse(objList);

        if (mode == RequestMode.OPEN) {
            GlobalLauncher launcher = ((InternalChain) chain).getConfig().getGlobalLauncher();
            call.getListener().onLaunchStart(call, true);

            // The collected objects are copied into an Intent array, and the main response's
            // request is passed as the request for the whole batch.
            response = launcher.launch(
                    chain.getContext(),
                    chain.getFragment(),
                    response.getRequest(),
                    objList.toArray(new Intent[0])
            );
            call.getListener().onLaunchEnd(call, response);
        } else {
            // Non-OPEN modes wrap the collected objects into one OK response for the original
            // request.
            response = new RouteResponse(
                    RouteResponse.Code.OK,
                    chain.getRequest(),
                    null,
                    objList.size() == 1 ? objList.get(0) : objList
            );
        }

        return response;
    }
}
