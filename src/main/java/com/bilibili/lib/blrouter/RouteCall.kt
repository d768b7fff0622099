/*
 * One request being routed; execute runs it to a response.
 */
package com.bilibili.lib.blrouter

interface RouteCall {
    val request: RouteRequest

    fun execute(): RouteResponse
}
