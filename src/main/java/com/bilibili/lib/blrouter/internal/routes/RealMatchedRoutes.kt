/*
 * Every runtime is looked up once in the constructor, so the list is complete and fixed from
 * creation.
 */
package com.bilibili.lib.blrouter.internal.routes

import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.RequestMode
import com.bilibili.lib.blrouter.RouteInfo
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.module.InternalModuleCentral

/**
 * The lookups of one request in each runtime's table, in the order of the runtimes; head is a
 * sentinel before the first.
 */
internal class RealMatchedRoutes(
    override val request: RouteRequest,
    runtimes: List<Ordinaler>,
    private val central: InternalModuleCentral,
    override val prev: InternalMatchedRoutes? = null
) : InternalMatchedRoutes {

    private class Node(private val value: RouteResponse) : RouteNode {
        var following: Node? = null

        override fun getValue() = value

        override fun getNext() = following
    }

    /**
     * Runtimes [A, B] give the head, then A's response, then B's response, each appended after the
     * last node.
     */
    private val head = Node(RouteResponse(RouteResponse.Code.NOT_FOUND, request)).also { head ->
        var last = head
        runtimes.forEach {
            last = Node(central.routeCentral.findRoute(request, it)).also { node -> last.following = node }
        }
    }

    override fun getHead(): RouteNode = head

    /**
     * Skips the head and keeps only the responses whose obj is a RouteInfo, in runtime order.
     */
    override val info: List<RouteInfo>
        get() = generateSequence(head.following) { it.following }.mapNotNull { it.value.obj as? RouteInfo }.toList()

    /**
     * Runs an OPEN call with interceptors and hands this object to it. From there it reaches
     * RetryAndFollowUpInterceptor.
     */
    override fun go(context: Context?, fragment: Fragment?, allowRedirect: Boolean): RouteResponse =
        RealRouteCall.newCall(request, RequestMode.OPEN, true, central, null, context, fragment, this).execute()
}
