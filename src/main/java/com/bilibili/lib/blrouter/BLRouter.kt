/*
 * Acts as the single entry point of the router and hands every operation to one shared
 * ModuleManager. Routing builds a RealRouteCall, while service lookup, registration and injection
 * go through the manager's serviceCentral. Interceptors are added to the configuration's pre-match
 * or post-match lists. setUp builds a configuration and passes it to manager.init. The
 * authenticator and listener setters replace manager.config with a rebuilt copy.
 */
package com.bilibili.lib.blrouter

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.bilibili.lib.blrouter.internal.BuiltInKt
import com.bilibili.lib.blrouter.internal.compat.adaptToConfiguration
import com.bilibili.lib.blrouter.internal.config.ConfigurationImpl
import com.bilibili.lib.blrouter.internal.module.ModuleManager
import com.bilibili.lib.blrouter.internal.routes.RealRouteCall
import javax.inject.Provider
import java.util.concurrent.ExecutionException

object BLRouter {
    /**
     * One manager instance backs every method and property below, so all callers share its routes,
     * services and configuration.
     */
    internal val manager = ModuleManager()

    @JvmStatic
    fun findRoutes(request: RouteRequest): MatchedRoutes =
        manager.routeCentral.findRoutes(request)

    /**
     * Only builds the call and does not run it. It passes no existing call as routeCall, and the
     * defaults give OPEN mode without interceptors.
     */
    @JvmStatic
    fun newCall(
        request: RouteRequest,
        context: Context?,
        fragment: Fragment?,
        requestMode: RequestMode = RequestMode.OPEN,
        withInterceptors: Boolean = false,
    ): RouteCall = RealRouteCall.newCall(
        request,
        requestMode = requestMode,
        withInterceptors = withInterceptors,
        manager = manager,
        routeCall = null,
        callerContext = context,
        callerFragment = fragment,
    )

    /**
     * Builds and executes a call in OPEN mode without interceptors, with no fragment.
     */
    @JvmStatic
    fun routeTo(request: RouteRequest, context: Context? = null): RouteResponse =
        newCall(request, context, null).execute()

    @JvmStatic
    fun routeTo(request: RouteRequest, fragment: Fragment): RouteResponse =
        newCall(request, null, fragment).execute()

    /**
     * Uses ROUTE mode with interceptors enabled, and passes neither a context nor a fragment.
     */
    fun findRouteWithInterceptors(request: RouteRequest): RouteResponse =
        newCall(request, null, null, RequestMode.ROUTE, true).execute()

    /**
     * The reified type is resolved at the call site, so get<Foo>() behaves the same as
     * get(Foo::class.java).
     */
    inline fun <reified T> get(contract: String = "default"): T? =
        get(T::class.java, contract)

    fun <T> get(clz: Class<T>, contract: String = "default"): T? =
        getServices(clz)[contract]

    fun <T> getServiceProvider(clz: Class<T>, contract: String = "default"): Provider<out T>? =
        getServices(clz).getProvider(contract)

    fun <T> getServices(clz: Class<T>): ServicesProvider<T> =
        manager.serviceCentral.getServices(clz)

    fun injectServices(target: Any) {
        manager.serviceCentral.inject(target.javaClass, target)
    }

    /**
     * Declares the checked exceptions that dispatchCreated can raise, so Java callers must handle
     * them.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun performCreateModules() {
        manager.dispatchCreated()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun postCreateModules() {
        manager.dispatchPostCreate()
    }

    /**
     * Global interceptors are simply pre-match interceptors, added to the same list.
     */
    fun registerGlobalInterceptor(interceptor: RouteInterceptor) {
        registerPreMatchInterceptor(interceptor)
    }

    fun registerPostMatchInterceptor(interceptor: RouteInterceptor) {
        manager.config.mutablePostMatchInterceptors.add(interceptor)
    }

    fun registerPreMatchInterceptor(interceptor: RouteInterceptor) {
        manager.config.mutablePreMatchInterceptors.add(interceptor)
    }

    fun <T> registerService(
        clz: Class<T>,
        contract: String = "default",
        singleton: Boolean = false,
        provider: Provider<T>,
    ) {
        // When singleton is true, the provider is wrapped by BuiltInKt.singletonProvider;
        // otherwise it is stored as given.
        getServices(clz).addDynamic(contract, if (singleton) BuiltInKt.singletonProvider(provider) else provider)
    }

    /**
     * Converts the RouterConfig with adaptToConfiguration and delegates to the builder overload.
     */
    fun setUp(application: Application, config: RouterConfig) =
        setUp(application, config.adaptToConfiguration())

    /**
     * The block configures a fresh builder bound to the application, and only the built result
     * reaches manager.init.
     */
    fun setUp(application: Application, block: GlobalConfiguration.Builder.() -> Unit) {
        val config = ConfigurationImpl.Builder(application)
            .apply(block)
            .build()
        manager.init(config)
    }

    /**
     * Returns true only when removeDynamic gave back a non-null value for that contract.
     */
    fun unregisterService(clz: Class<*>, contract: String = "default"): Boolean =
        getServices(clz).removeDynamic(contract) != null

    val config: GlobalConfiguration
        get() = manager.config

    var authenticator: RouteAuthenticator
        get() = manager.config.authenticator
        set(value) {
            // Going through newBuilder keeps every other setting and swaps in a new configuration
            // object.
            manager.config = manager.config.newBuilder()
                .authenticator(value)
                .build()
        }

    var routeListenerFactory: RouteListener.Factory
        get() = config.routerListenerFactory
        set(value) {
            manager.config = manager.config.newBuilder()
                .routeListenerFactory(value)
                .build()
        }
}
