/*
 * Builds the interceptor list anew on each execute, from the request mode and the configuration's
 * current lists. It then runs the list through a RealChain starting at index 0. A call can be
 * cloned to run again, and it keeps its caller's context, fragment and any earlier matches.
 */
package com.bilibili.lib.blrouter.internal.routes

import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.RequestMode
import com.bilibili.lib.blrouter.RouteCall
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouteListener
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteCall
import com.bilibili.lib.blrouter.internal.interceptors.BridgeInterceptor
import com.bilibili.lib.blrouter.internal.interceptors.CheckObjInterceptor
import com.bilibili.lib.blrouter.internal.interceptors.FinalInterceptor
import com.bilibili.lib.blrouter.internal.interceptors.MultiRequestInterceptor
import com.bilibili.lib.blrouter.internal.interceptors.RetryAndFollowUpInterceptor
import com.bilibili.lib.blrouter.internal.module.InternalModuleCentral

/**
 * One request run through the interceptors: the prev requests are gathered, the global pre-match
 * interceptors run, the request is matched, then the post-match, module and route interceptors run
 * before the target is opened (or its Intent or RouteInfo answered). A ROUTE request without
 * interceptors only matches.
 */
internal class RealRouteCall private constructor(
    override val request: RouteRequest,
    private val mode: RequestMode,
    private val withInterceptors: Boolean,
    private val manager: InternalModuleCentral,
    private val context: Context?,
    private val fragment: Fragment?,
    private val matchedRoutes: InternalMatchedRoutes?
) : InternalRouteCall {

    /**
     * Made once per call, on first use, with the factory current at that time. A clone makes its
     * own listener.
     */
    private val routeListener: RouteListener by lazy { manager.config.routerListenerFactory.create(this) }

    override fun getContext(): Context? = context

    override fun getFragment(): Fragment? = fragment

    override fun getListener(): RouteListener = routeListener

    override fun clone(): InternalRouteCall =
        RealRouteCall(request, mode, withInterceptors, manager, context, fragment, matchedRoutes)

    override fun execute(): RouteResponse {
        val config = manager.config
        // False only for a ROUTE request made without interceptors.
        val all = mode != RequestMode.ROUTE || withInterceptors
        val interceptors = ArrayList<RouteInterceptor>()
        // For OPEN the list is MultiRequest, pre-match, RetryAndFollowUp, post-match, Bridge and
        // Final. A bare ROUTE gets MultiRequest, CheckObj, RetryAndFollowUp and Final.
        interceptors += MultiRequestInterceptor.INSTANCE
        // OPEN answers whatever the launch gave; the other modes answer an object of their type.
        if (mode != RequestMode.OPEN) interceptors += CheckObjInterceptor.INSTANCE
        // += copies the list's current elements, so interceptors registered while this call runs
        // are not used by it.
        if (all) interceptors += config.mutablePreMatchInterceptors
        interceptors += RetryAndFollowUpInterceptor(matchedRoutes)
        if (all) {
            interceptors += config.mutablePostMatchInterceptors
            interceptors += BridgeInterceptor.INSTANCE
        }
        interceptors += FinalInterceptor.INSTANCE
        // Intents are made from a context: without the caller's, the application's.
        val context = context ?: fragment?.context ?: config.app
        // The chain starts with no matched route and with this call as its call.
        return RealChain(interceptors, request, context, fragment, mode, this, manager).next(request)
    }

    override fun toString() = "RouteCall($request, mode=$mode)"

    companion object {
        /**
         * withInterceptors changes the list only for ROUTE. Other modes always run the configured
         * interceptors.
         */
        fun newCall(
            request: RouteRequest,
            requestMode: RequestMode,
            withInterceptors: Boolean,
            manager: InternalModuleCentral,
            @Suppress("UNUSED_PARAMETER") routeCall: RouteCall?,
            callerContext: Context?,
            callerFragment: Fragment?,
            matchedRoutes: InternalMatchedRoutes? = null
        ): RouteCall = RealRouteCall(request, requestMode, withInterceptors, manager, callerContext, callerFragment, matchedRoutes)
    }
}
