/*
 * Each mode's targetClass is the type its answer has; OPEN allows any object.
 */
package com.bilibili.lib.blrouter

import android.content.Intent

/**
 * OPEN starts the target, INTENT answers its Intent, ROUTE answers the matched RouteInfo.
 */
enum class RequestMode(val targetClass: Class<*>) {
    OPEN(Any::class.java),
    ROUTE(RouteInfo::class.java),
    INTENT(Intent::class.java)
}
