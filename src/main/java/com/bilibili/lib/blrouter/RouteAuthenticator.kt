/*
 * GlobalConfiguration's authenticator has this type; it sees the route and the refused response.
 */
package com.bilibili.lib.blrouter

/**
 * Answers an UNAUTHORIZED response with the request to follow, or null to keep the response.
 */
fun interface RouteAuthenticator {
    fun authenticate(route: RouteInfo, response: RouteResponse): RouteRequest?
}
