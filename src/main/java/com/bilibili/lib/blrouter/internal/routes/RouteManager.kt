/*
 * Routes requests through a RouteTable, which attach must supply before any other call because
 * every method reads the lateinit routeTable. Registering and removing routes go straight to the
 * table. findRoute asks the table for the node that matches the target URI under one ordinaler,
 * then filters that node's routes by the request attributes. findRoutes only chooses which
 * ordinalers to try and passes them, with the module central, to RealMatchedRoutes.
 */
package com.bilibili.lib.blrouter.internal.routes

import android.net.Uri
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.IRoutes
import com.bilibili.lib.blrouter.internal.ModuleWrapper
import com.bilibili.lib.blrouter.internal.compat.ActionOrdinaler
import com.bilibili.lib.blrouter.internal.module.InternalModuleCentral
import com.bilibili.lib.blrouter.internal.table.RouteTable

internal class RouteManager(private val moduleCentral: InternalModuleCentral) : InternalRouteCentral {

    private lateinit var routeTable: RouteTable

    fun attach(routeTable: RouteTable) {
        this.routeTable = routeTable
        // Routes registered after this call carry flag 2, and RouteTable.registerRoutes ORs 1 onto
        // it for action routes.
        routeTable.defaultFlag = 2
    }

    override fun dynamicRegisterRoutes(routes: IRoutes) {
        routeTable.registerRoutes(routes)
    }

    override fun dynamicUnregisterRoutes(uri: Uri, ordinaler: Ordinaler) {
        val pathSegments = uri.pathSegments
        val path = ArrayList<String>(pathSegments.size + 2).apply {
            add(uri.scheme ?: "")
            add(uri.host ?: "")
            addAll(pathSegments)
            if (uri.toString().endsWith("/")) {
                add("")
            }
        }
        routeTable.removeAllRoutesAt(path, ordinaler)
    }

    override fun findRoute(request: RouteRequest, ordinaler: Ordinaler): RouteResponse {
        val found = routeTable.findRoute(request.targetUri, ordinaler)
        if (found != null) {
            val iRoute = found.first
            val matched = iRoute.query(request.attributes)
            when {
                // Target route is one-by-one
                matched.size == 1 -> {
                    val iRoutes = matched[0]
                    (iRoutes.module as ModuleWrapper).maybeCreate()
                    return RouteResponse(RouteResponse.Code.OK, request, obj = RealRouteInfo(iRoute.matchRule, iRoutes, found.second, null))
                }
                // Target route has many candidates
                matched.isNotEmpty() -> return RouteResponse(
                    RouteResponse.Code.ERROR,
                    request,
                    "For ${request.attributes},\ncannot choose between the following routes: \n" + matched.joinToString("\n")
                )
            }
        }
        // Target route isn't found
        return RouteResponse(RouteResponse.Code.NOT_FOUND, request, "Can't found routes for ${ordinaler.name()}.")
    }

    override fun findRoutes(request: RouteRequest): InternalMatchedRoutes {
        // Opaque URIs such as mailto:x have no hierarchical path, so the result tries no ordinaler
        // at all.
        if (request.targetUri.isOpaque) {
            return RealMatchedRoutes(request, emptyList(), moduleCentral)
        }
        // A compat action property wins over the request runtime, and an empty runtime falls back
        // to the config handler.
        val runtime: List<Ordinaler> = when {
            request.props["blrouter.compat.action"] != null -> listOf(ActionOrdinaler.INSTANCE)
            request.runtime.isNotEmpty() -> request.runtime
            else -> moduleCentral.config.emptyRuntimeHandler(request)
        }
        return RealMatchedRoutes(request, runtime, moduleCentral)
    }
}
