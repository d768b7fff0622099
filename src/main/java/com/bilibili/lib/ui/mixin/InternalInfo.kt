/*
 * Holds route info as four fixed strings given at construction, each empty when not passed.
 */
package com.bilibili.lib.ui.mixin

class InternalInfo(targetUrl: String = "", routeName: String = "", routeRule: String = "", parentRouteName:  String = "") : IHasRoute.Info {
    override val targetUrl = targetUrl
    override val routeName = routeName
    override val routeRule = routeRule
    override val parentRouteName = parentRouteName
}
