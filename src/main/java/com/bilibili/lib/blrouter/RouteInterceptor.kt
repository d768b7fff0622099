/*
 * Interceptors form a chain. Each one gets the request, context, fragment, mode and, once the
 * request is matched, the route, and passes a request to next to reach the rest of the chain.
 */
package com.bilibili.lib.blrouter

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Sees a request on its way to the target; calls chain.next to go on or answers by itself.
 */
interface RouteInterceptor {
    fun intercept(chain: Chain): RouteResponse

    interface Chain {
        val request: RouteRequest
        val context: Context?
        val fragment: Fragment?
        val mode: RequestMode

        /** Null until the request is matched. */
        val route: RouteInfo?
        val call: RouteCall

        /**
         * Passes the given request, changed or not, down the rest of the chain and returns its
         * answer.
         */
        fun next(request: RouteRequest): RouteResponse

        /** The same position in the chain, with another mode. */
        fun withMode(mode: RequestMode): Chain
    }
}
