/*
 * Implementations compute T from the route's parameters in act.
 */
package com.bilibili.lib.router

/**
 * What an action route runs instead of opening a screen; its result is the response object.
 */
interface Action<T> {
    fun act(params: RouteParams): T
}
