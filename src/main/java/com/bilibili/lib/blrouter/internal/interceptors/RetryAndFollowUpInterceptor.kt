/*
 * Matches a request to candidate routes, tries them in order through the chain, and turns missing
 * stub modules, redirects and authentication challenges into follow-up requests that start
 * matching again. intercept picks the route list, processByRoutes walks it and calls dispatchRoute
 * for each match, and dispatchRoute may call processByRoutes again for a follow-up. followUpCount
 * is shared across that recursion and capped at MAX_FOLLOW_TIMES. Successful results in a mode
 * other than OPEN are checked against the mode's target class.
 */
package com.bilibili.lib.blrouter.internal.interceptors

import com.bilibili.lib.blrouter.RequestMode
import com.bilibili.lib.blrouter.RouteInfo
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo
import com.bilibili.lib.blrouter.internal.routes.InternalMatchedRoutes
import com.bilibili.lib.blrouter.internal.routes.RealChain
import com.bilibili.lib.blrouter.internal.routes.StubRoutesImpl
import java.util.Arrays

/**
 * Handles route matching, stub modules and follow-up requests.
 * Also verify response target class and throw exception if necessary.
 */
internal class RetryAndFollowUpInterceptor(private val matchedRoutes: InternalMatchedRoutes?) : RouteInterceptor {

    /**
     * Reset on each intercept call and raised by every stub, redirect or authentication follow-up
     * in the recursion, so the cap covers the whole request rather than each level.
     */
    private var followUpCount: Int = 0

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        chain as RealChain
        followUpCount = 0
        // Pre-matched routes are reused only when they were built for this same request instance
        // (an identity check); otherwise routes are looked up again.
        return processByRoutes(
                chain,
                matchedRoutes?.takeIf { it.request === chain.request }
                        ?: chain.routeCentral.findRoutes(chain.request)
        )
    }

    /**
     * Resolves stub modules, dispatches the route and follows redirect or authentication requests.
     */
    private fun dispatchRoute(chain: RealChain, route: InternalRouteInfo, request: RouteRequest): RouteResponse {
        val routes = route.routes

        // For a route that belongs to a stub module, this block either returns from dispatchRoute
        // early or yields the real route to dispatch; routes that are not stubs pass through
        // unchanged.
        val actualInfo = (routes as? StubRoutesImpl)?.let { s ->
            if (chain.moduleCentral.getModule(s.moduleName) == null) {
                val firstResponse = RouteResponse(RouteResponse.Code.FOUND_STUB, request, "Stub module: ${s.moduleName}")
                // The reactor may supply a replacement request; a null result ends the call with
                // the FOUND_STUB response.
                val followUpRequest = chain.config.moduleMissingReactor.onModuleMissing(
                        s.moduleName, s.ext, route, request
                )
                return if (followUpRequest != null) {
                    // The counter is incremented before the comparison, so with a limit of 20 the
                    // first twenty follow-ups proceed and the twenty-first gives ERROR.
                    if (++followUpCount > MAX_FOLLOW_TIMES) {
                        RouteResponse(RouteResponse.Code.ERROR, request, "Too many follow-up requests: $followUpCount",
                                priorResponse = firstResponse)
                    } else {
                        val response = processByRoutes(chain, chain.routeCentral.findRoutes(followUpRequest.followUpRequest(request)), firstResponse)
                        response
                    }
                } else {
                    firstResponse
                }
            } else {
                // The module is installed, so the request is matched again with the same ordinaler
                // to reach the real route; a failed match or another stub ends as ERROR.
                val response = chain.routeCentral.findRoute(request, route.ordinaler)
                if (!response.isSuccess) {
                    return RouteResponse(RouteResponse.Code.ERROR, request, "First query result is StubModule ${s.moduleName}, second is failed")
                } else {
                    val actualRoute = response.obj as InternalRouteInfo
                    if (actualRoute.routes is StubRoutesImpl) {
                        val s2 = actualRoute.routes as StubRoutesImpl
                        return RouteResponse(RouteResponse.Code.ERROR, request,
                                if (s2.moduleName == s.moduleName)
                                    "StubModule '${s2.moduleName}' installed but no actual route found"
                                else "First query result is StubModule '${s.moduleName}', second is StubModule '${s2.moduleName}'")
                    }
                    actualRoute
                }
            }
        } ?: route

        var response = chain.next(request = request, route = actualInfo)

        @Suppress("IMPLICIT_CAST_TO_ANY")
        val followUpRequest = when (response.code) {
            RouteResponse.Code.REDIRECT -> {
                // A redirect must carry its target request, or it is turned into ERROR.
                response.redirect
                        ?: run {
                            return response.newResponse(code = RouteResponse.Code.ERROR, message = "Redirect but no redirect request found.")
                        }
            }

            RouteResponse.Code.UNAUTHORIZED -> {
                // A null from the authenticator means no retry, so the UNAUTHORIZED response is
                // returned as it is.
                chain.config.authenticator.authenticate(actualInfo, response)?.followUpRequest(request)
            }

            else -> null
        }

        return if (followUpRequest != null) {
            if (++followUpCount > MAX_FOLLOW_TIMES) {
                response.newResponse(code = RouteResponse.Code.ERROR, message = "Too many follow-up requests: $followUpCount")
            } else {
                processByRoutes(chain, chain.routeCentral.findRoutes(followUpRequest), response)
            }
        } else {
            response
        }
    }

    private fun processByRoutes(chain: RealChain, response: InternalMatchedRoutes, prior: RouteResponse? = null): RouteResponse {
        var priorResponse: RouteResponse? = null
        // The walk starts at head.next, so the head node's own value is never examined.
        var r = response.head?.next
        while (r != null) {
            val item = r.value
            // A failed dispatch becomes priorResponse and the next candidate is tried, unless it
            // carries FLAG_SKIP_REST_RUNTIME, which stops the walk.
            priorResponse = if (item.isSuccess) {
                val route = item.obj as InternalRouteInfo
                dispatchRoute(chain, route, response.request).apply {
                    if (isSuccess) {
                        if (chain.mode != RequestMode.OPEN) {
                            verifyTargetClass(chain.mode, obj, this, route)
                        }
                        return this.withPrior(prior)
                    } else if ((this.flags and RouteResponse.FLAG_SKIP_REST_RUNTIME) != 0) {
                        return this.withPrior(prior)
                    }
                }
            } else {
                // A failed match keeps its own prior and links the previous failure as its runtime
                // prior, which builds a chain of failures.
                item.withPriorRuntime(priorResponse)
            }
            r = r.next

        }

        // When no candidate succeeded, the last failure is returned; an empty list gives
        // NOT_FOUND.
        priorResponse?.let { return it.withPrior(prior) ?: it }
        return RouteResponse(RouteResponse.Code.NOT_FOUND, response.request, priorResponse = prior)
    }

    private fun verifyTargetClass(mode: RequestMode, target: Any?, response: RouteResponse, info: RouteInfo) {
        // Throws IllegalArgumentException when a successful response has a null target or one that
        // cannot be assigned to the mode's target class.
        require(target != null && mode.targetClass.isAssignableFrom(target.javaClass)) {
            "$response is success, expect " +
                    "${mode.targetClass} but is $target, please check " +
                    "post-match global interceptors and " +
                    "${Arrays.toString(info.interceptors)}."
        }
    }
}

/**
 * Builds the follow-up from the new request, keeping the original's requestCode and clearing prev,
 * and forwards a copy of the original with requestCode -1 and an extra flag.
 */
private fun RouteRequest.followUpRequest(original: RouteRequest): RouteRequest {
    return newBuilder()
            .requestCode(original.requestCode)
            .prev(null)
            .forward(
                    original.newBuilder()
                            .requestCode(-1)
                            .addFlag(0x2000000)
                            .build()
            )
            .build()
}

private fun RouteResponse.withPrior(response: RouteResponse?): RouteResponse {
    return if (response != null) {
        newResponse(priorResponse = response)
    } else this
}

/**
 * Keeps the existing priorResponse and only sets the runtime prior; a null argument leaves the
 * response unchanged.
 */
private fun RouteResponse.withPriorRuntime(response: RouteResponse?): RouteResponse {
    return if (response != null) {
        newResponse(priorResponse = priorResponse, priorRuntimeResponse = response)
    } else this
}

private const val MAX_FOLLOW_TIMES = 20
