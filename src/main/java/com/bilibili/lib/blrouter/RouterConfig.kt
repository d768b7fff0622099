/*
 * Router settings whose subclasses supply logging and fallback runtimes.
 */
package com.bilibili.lib.blrouter

abstract class RouterConfig {
    private val runtimes = listOf(Runtime.NATIVE, Runtime.FLUTTER, Runtime.MINI, Runtime.WEB)

    abstract fun e(tr: Throwable? = null, msg: () -> Any)

    abstract fun d(msg: () -> Any)

    /**
     * Returns native, Flutter, mini and web, in that order, unless overridden.
     */
    open fun onRequestRuntimeEmpty(request: RouteRequest): List<Runtime> {
        return runtimes
    }
}
