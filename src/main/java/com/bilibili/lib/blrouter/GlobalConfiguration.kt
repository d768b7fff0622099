/*
 * Holds the router-wide services: launching, authentication, per-call listeners, missing-module
 * handling, the executor, logging and reporting, along with the global interceptor lists.
 * newBuilder starts a Builder whose setters return a Builder for chaining and whose build makes a
 * configuration.
 */
package com.bilibili.lib.blrouter

import android.app.Application
import java.util.concurrent.ExecutorService

interface GlobalConfiguration {
    val app: Application
    val globalLauncher: GlobalLauncher
    val authenticator: RouteAuthenticator
    val routerListenerFactory: RouteListener.Factory
    val moduleMissingReactor: ModuleMissingReactor
    val emptyRuntimeHandler: EmptyRuntimeHandler
    val executor: ExecutorService
    val logger: SimpleLogger
    val reporter: RouterReporter

    /** Global interceptors that run before a request is matched. */
    val mutablePreMatchInterceptors: MutableList<RouteInterceptor>

    /** Global interceptors that run after a request is matched. */
    val mutablePostMatchInterceptors: MutableList<RouteInterceptor>

    /** A builder holding every setting of this configuration. */
    fun newBuilder(): Builder

    /**
     * Has no setter for reporter, moduleMissingReactor or the interceptor lists, so those can't be
     * changed through a builder.
     */
    interface Builder {
        fun globalLauncher(launcher: GlobalLauncher): Builder
        fun authenticator(authenticator: RouteAuthenticator): Builder
        fun routeListenerFactory(factory: RouteListener.Factory): Builder
        fun emptyRuntimeHandler(handler: EmptyRuntimeHandler): Builder
        fun executor(executor: ExecutorService): Builder
        fun logger(logger: SimpleLogger): Builder
        fun build(): GlobalConfiguration
    }
}
