/*
 * Supplies the fallback runtime order; the default lists the Runtime enum in declaration order.
 */
package com.bilibili.lib.blrouter

/**
 * Gives the runtimes to search when a request names none.
 */
fun interface EmptyRuntimeHandler {
    operator fun invoke(request: RouteRequest): List<Ordinaler>

    companion object {
        /** Every runtime, NATIVE first. */
        @JvmField
        val DEFAULT_2 = EmptyRuntimeHandler { Runtime.values().asList() }
    }
}
