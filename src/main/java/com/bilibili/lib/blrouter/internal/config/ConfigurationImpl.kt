/*
 * Gathers the router's global settings in a Builder, which has a default for each, and turns them
 * into a ConfigurationImpl on build. newBuilder goes the other way and seeds a new Builder from a
 * built configuration, so a changed copy can be made. Each object keeps its own reference to each
 * scalar setting. The two interceptor lists pass by reference through every builder and
 * configuration in the chain.
 */
package com.bilibili.lib.blrouter.internal.config

import android.app.Application
import com.bilibili.lib.blrouter.EmptyRuntimeHandler
import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.GlobalLauncher
import com.bilibili.lib.blrouter.ModuleMissingReactor
import com.bilibili.lib.blrouter.RouteAuthenticator
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouteListener
import com.bilibili.lib.blrouter.RouterReporter
import com.bilibili.lib.blrouter.SimpleLogger
import com.bilibili.lib.blrouter.internal.incubating.commonPool
import com.bilibili.lib.blrouter.internal.routes.DefaultGlobalLauncher
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

internal class ConfigurationImpl private constructor(builder: Builder) : GlobalConfiguration {
    override val app: Application = builder.app
    override val globalLauncher: GlobalLauncher = builder.globalLauncher
    override val authenticator: RouteAuthenticator = builder.authenticator
    override val routerListenerFactory: RouteListener.Factory = builder.routeListenerFactory
    override val moduleMissingReactor: ModuleMissingReactor = builder.moduleMissingReactor
    override val emptyRuntimeHandler: EmptyRuntimeHandler = builder.emptyRuntimeHandler
    override val executor: ExecutorService = builder.executor
    override val logger: SimpleLogger = builder.logger
    override val reporter: RouterReporter = builder.reporter

    // Shared with the builders made by newBuilder, so registered interceptors carry over.
    override val mutablePreMatchInterceptors = builder.preMatchInterceptors
    override val mutablePostMatchInterceptors = builder.postMatchInterceptors

    /**
     * Every setting is carried over, including reporter and moduleMissingReactor, which the
     * Builder has no setter for, so the copy starts out equal to this configuration.
     */
    override fun newBuilder(): GlobalConfiguration.Builder = Builder(app).also {
        it.globalLauncher = globalLauncher
        it.authenticator = authenticator
        it.routeListenerFactory = routerListenerFactory
        it.moduleMissingReactor = moduleMissingReactor
        it.emptyRuntimeHandler = emptyRuntimeHandler
        it.executor = executor
        it.logger = logger
        it.reporter = reporter
        it.preMatchInterceptors = mutablePreMatchInterceptors
        it.postMatchInterceptors = mutablePostMatchInterceptors
    }

    class Builder(internal val app: Application) : GlobalConfiguration.Builder {
        internal var globalLauncher: GlobalLauncher = DefaultGlobalLauncher()
        /**
         * The default authenticator answers null for any input.
         */
        internal var authenticator = RouteAuthenticator { _, _ -> null }
        internal var routeListenerFactory = RouteListener.Factory { RouteListener.NONE }
        /**
         * The default reactor also answers null for any arguments.
         */
        internal var moduleMissingReactor = ModuleMissingReactor { _, _, _, _ -> null }
        internal var emptyRuntimeHandler = EmptyRuntimeHandler.DEFAULT_2
        internal var executor: ExecutorService = commonPool
        internal var logger: SimpleLogger = SimpleLogger.ANDROID
        /**
         * The default reporter does nothing with what it is given.
         */
        internal var reporter = RouterReporter { _, _ -> }
        /**
         * A CopyOnWriteArrayList lets a call iterate over a snapshot while another thread
         * registers an interceptor, with no ConcurrentModificationException.
         */
        internal var preMatchInterceptors: MutableList<RouteInterceptor> = CopyOnWriteArrayList()
        internal var postMatchInterceptors: MutableList<RouteInterceptor> = CopyOnWriteArrayList()

        /**
         * Each setter returns this Builder, so calls can be chained. Calling the same setter again
         * overwrites the earlier value.
         */
        override fun globalLauncher(launcher: GlobalLauncher) = apply { globalLauncher = launcher }

        override fun authenticator(authenticator: RouteAuthenticator) = apply { this.authenticator = authenticator }

        override fun routeListenerFactory(factory: RouteListener.Factory) = apply { routeListenerFactory = factory }

        override fun emptyRuntimeHandler(handler: EmptyRuntimeHandler) = apply { emptyRuntimeHandler = handler }

        override fun executor(executor: ExecutorService) = apply { this.executor = executor }

        override fun logger(logger: SimpleLogger) = apply { this.logger = logger }

        /**
         * Reads the builder's current values once. Setter calls made on this builder after build
         * do not change the built configuration, apart from the shared interceptor lists.
         */
        override fun build(): GlobalConfiguration = ConfigurationImpl(this)
    }
}
