/*
 * Runs a routed action instead of opening a page. It takes the action from the route's bean and
 * builds a Bundle from the request extras, the literal path variables and the actual URI. It then
 * calls act and wraps the result in an OK response.
 */
package com.bilibili.lib.router.compat

import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.RouteInfo
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.RouteResponse
import com.bilibili.lib.blrouter.internal.compat.ActionRoutesBean
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo
import com.bilibili.lib.router.Action
import com.bilibili.lib.router.RouteParams

internal class ActionLauncher : Launcher() {
    override fun launch(
            context: Context?,
            fragment: Fragment?,
            request: RouteRequest,
            info: RouteInfo
    ): RouteResponse {
        // Both casts throw ClassCastException unless the route was registered as an action route.
        val actionProvider = (info as InternalRouteInfo).routes as ActionRoutesBean
        val action = actionProvider.actionProvider.get() as Action<Any>
        val args = request.extras.toBundle()
        // These are put after the extras, so a path variable replaces an extra with the same key;
        // placeholder values are skipped.
        info.pathVariable.forEach { (k, v) ->
            if (!isKeyReference(k, v)) {
                args.putString(k, v)
            }
        }
        args.putString("route_uri_actual", request.pureUri.toString())
        return RouteResponse(
                RouteResponse.Code.OK,
                request,
                obj = action.act(RouteParams(context, request.targetUri, args)),
                flags = RouteResponse.FLAG_IS_FROM_ACTION
        )
    }

    // 判断是否是形如 :key 的值，表示该 key 的值应该动态获取
    private fun isKeyReference(key: String, value: String): Boolean {
        // For example, key "id" with value ":id" gives true and is not stored, while value "5"
        // gives false.
        return value.contains(":") && value.length > 1 && value.substring(1) == key
    }
}
