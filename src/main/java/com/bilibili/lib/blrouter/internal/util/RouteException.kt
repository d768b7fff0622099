/*
 * Unchecked, so router failures need no throws declarations. It may wrap a cause.
 */
package com.bilibili.lib.blrouter.internal.util

class RouteException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
