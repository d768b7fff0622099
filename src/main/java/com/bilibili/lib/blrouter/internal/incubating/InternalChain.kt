/*
 * Extends the route interceptor chain with the router's internal view: the global configuration,
 * the service registry, and the internal route and call types. Interceptors use next to pass a
 * request on with some of the chain's values replaced.
 */
package com.bilibili.lib.blrouter.internal.incubating

import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.RequestMode
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.ServiceCentral

internal interface InternalChain : RouteInterceptor.Chain {

    /**
     * Each parameter defaults to the chain's current value, so a caller names only what changes,
     * as dispatchRoute does with request and route.
     */
    fun next(
            request: RouteRequest = this.request,
            context: Context? = this.context,
            fragment: Fragment? = this.fragment,
            mode: RequestMode = this.mode,
            route: InternalRouteInfo = this.route,
            call: InternalRouteCall = this.call
    ): RouteResponse

    val config: GlobalConfiguration

    val serviceCentral: ServiceCentral

    override val call: InternalRouteCall

    override val route: InternalRouteInfo
}
