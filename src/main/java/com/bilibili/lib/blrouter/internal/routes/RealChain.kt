/*
 * Runs interceptors in order as a recursive chain. Each chain cannot change and is fixed to one
 * index. next calls the interceptor at that index with a new chain one step further on. That new
 * chain carries the request, context, fragment, mode, route and call, any of which may have been
 * replaced. The result flows back up as each intercept returns. The route stays unset until an
 * interceptor passes one through the six-argument next.
 */
package com.bilibili.lib.blrouter.internal.routes

import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.RequestMode
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.ServiceCentral
import com.bilibili.lib.blrouter.internal.incubating.InternalChain
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo
import com.bilibili.lib.blrouter.internal.module.InternalModuleCentral
import com.bilibili.lib.blrouter.internal.util.RouteException

/**
 * A position in a list of interceptors: next hands the request to the interceptor at this position
 * with a chain at the following one.
 */
internal class RealChain private constructor(
    private val interceptors: List<RouteInterceptor>,
    private val index: Int,
    override val request: RouteRequest,
    override val context: Context?,
    override val fragment: Fragment?,
    override val mode: RequestMode,
    private val matchedRoute: InternalRouteInfo?,
    override val call: InternalRouteCall,
    val moduleCentral: InternalModuleCentral
) : InternalChain {

    /**
     * Starts at index 0 with no matched route.
     */
    constructor(
        interceptors: List<RouteInterceptor>,
        request: RouteRequest,
        context: Context?,
        fragment: Fragment?,
        mode: RequestMode,
        call: InternalRouteCall,
        moduleCentral: InternalModuleCentral
    ) : this(interceptors, 0, request, context, fragment, mode, null, call, moduleCentral)

    /** A chain over other interceptors that starts where the enclosing chain stands. */
    constructor(interceptors: List<RouteInterceptor>, enclosing: RealChain) : this(
        interceptors, 0, enclosing.request, enclosing.context, enclosing.fragment, enclosing.mode,
        enclosing.matchedRoute, enclosing.call, enclosing.moduleCentral
    )

    /**
     * Reading this before an interceptor has supplied a route throws.
     */
    override val route: InternalRouteInfo
        get() = matchedRoute ?: throw RouteException("$request is not matched yet.")

    /**
     * Read through moduleCentral on every access, so a later setConfig is seen.
     */
    override val config: GlobalConfiguration
        get() = moduleCentral.config

    override val serviceCentral: ServiceCentral
        get() = moduleCentral.serviceCentral

    val routeCentral: InternalRouteCentral
        get() = moduleCentral.routeCentral

    /**
     * Keeps the current context, fragment, mode, route and call. The route may still be null here.
     */
    override fun next(request: RouteRequest): RouteResponse =
        proceed(request, context, fragment, mode, matchedRoute, call)

    override fun next(
        request: RouteRequest,
        context: Context?,
        fragment: Fragment?,
        mode: RequestMode,
        route: InternalRouteInfo,
        call: InternalRouteCall
    ): RouteResponse = proceed(request, context, fragment, mode, route, call)

    /**
     * Keeps the same index and changes only the mode. Calling next on the result calls the same
     * interceptor this chain would.
     */
    override fun withMode(mode: RequestMode): RouteInterceptor.Chain =
        RealChain(interceptors, index, request, context, fragment, mode, matchedRoute, call, moduleCentral)

    private fun proceed(
        request: RouteRequest,
        context: Context?,
        fragment: Fragment?,
        mode: RequestMode,
        route: InternalRouteInfo?,
        call: InternalRouteCall
    ): RouteResponse {
        // With three interceptors, the last one receives the chain at index 3, and that chain's
        // next throws here. So the last interceptor must answer without calling next.
        if (index >= interceptors.size) throw RouteException("No interceptor answered $request.")
        return interceptors[index].intercept(
            RealChain(interceptors, index + 1, request, context, fragment, mode, route, call, moduleCentral)
        )
    }
}
