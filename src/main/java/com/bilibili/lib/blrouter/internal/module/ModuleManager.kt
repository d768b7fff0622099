/*
 * setConfig or init must run before install or the dispatch calls. Logging and status moves read
 * config, which throws RouteException until it is set. Installation holds the instance lock. Each
 * container becomes a ModuleImpl and registers into its own table. Those tables are merged in
 * parallel into the central one, then the modules are stored by name and moved to CREATED.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.Module
import com.bilibili.lib.blrouter.ModuleStatus
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.Runtime
import com.bilibili.lib.blrouter.internal.IRoutes
import com.bilibili.lib.blrouter.internal.attribute.DefaultAttributeMatcher
import com.bilibili.lib.blrouter.internal.attribute.DefaultAttributeSchema
import com.bilibili.lib.blrouter.internal.compat.ActionOrdinaler
import com.bilibili.lib.blrouter.internal.routes.InternalRouteCentral
import com.bilibili.lib.blrouter.internal.routes.RouteManager
import com.bilibili.lib.blrouter.internal.routes.StubRoutesImpl
import com.bilibili.lib.blrouter.internal.service.InternalServiceCentral
import com.bilibili.lib.blrouter.internal.service.ServiceCentralImpl
import com.bilibili.lib.blrouter.internal.table.ForkJoinMergeTable
import com.bilibili.lib.blrouter.internal.table.RouteTable
import com.bilibili.lib.blrouter.internal.table.ServiceTable
import com.bilibili.lib.blrouter.internal.table.Table
import com.bilibili.lib.blrouter.internal.util.RouteException
import com.bilibili.lib.blrouter.model.StubModuleMeta
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ForkJoinPool

/**
 * Holds the configuration, the route and service tables and the modules. Each installed module
 * registers into a table of its own; the tables are merged into the central one and the modules are
 * moved through their lifecycle.
 */
internal class ModuleManager : InternalModuleCentral {

    /**
     * Volatile, so a config set on one thread is seen by readers on other threads without locking.
     */
    @Volatile
    private var configuration: GlobalConfiguration? = null
    private val matcher = DefaultAttributeMatcher<IRoutes>(DefaultAttributeSchema().asSelector)
    /**
     * The central table is marked initialized at once because it answers look-ups from the start.
     * Tables made per module by newTable stay unmarked while their module registers into them.
     */
    private val table = newTable().apply {
        serviceTable.markInitialized()
        routeTable.markInitialized()
    }
    private val routeManager = RouteManager(this).also { it.attach(table.routeTable) }
    private val services = ServiceCentralImpl(table.serviceTable)
    private val modules = ConcurrentHashMap<String, ModuleImpl>()
    private var started = false

    override fun getConfig(): GlobalConfiguration =
        configuration ?: throw RouteException("BLRouter.setUp() has not been called.")

    override fun setConfig(config: GlobalConfiguration) {
        configuration = config
    }

    override fun getRouteCentral(): InternalRouteCentral = routeManager

    override fun getServiceCentral(): InternalServiceCentral = services

    override fun getModule(name: String): Module? = modules[name]

    override fun getModule(dependency: ModuleDependency): ModuleImpl? = modules[dependency.name]

    /**
     * Takes the configuration; the first call also installs the built-in modules.
     */
    fun init(config: GlobalConfiguration) {
        // Set before the check, so every call replaces the configuration even though only the
        // first call installs the built-in modules.
        setConfig(config)
        synchronized(this) {
            if (started) return
            started = true
        }
        installContainers(builtInModules())
    }

    /**
     * Each class needs a no-argument constructor, which is made accessible so private ones work.
     * Reflection failures propagate to the caller.
     */
    fun install(classes: Collection<Class<out ModuleContainer>>) =
        installContainers(classes.map { it.getDeclaredConstructor().apply { isAccessible = true }.newInstance() })

    fun installStub(meta: StubModuleMeta, runner: Any) {
        meta.routes?.forEach {
            routeManager.dynamicRegisterRoutes(
                StubRoutesImpl(it.routeName, it.routes, ordinalerOf(it.oridinal), it.attributes, meta.name, runner)
            )
        }
    }

    /**
     * Covers all installed modules. PriorityBasedAction skips the ones already at or past the
     * status.
     */
    fun dispatchCreated() = moveStatus(modules.values, ModuleStatus.CREATED)

    fun dispatchPostCreate() = moveStatus(modules.values, ModuleStatus.POST_CREATED)

    @Synchronized
    private fun installContainers(containers: List<ModuleContainer>) {
        val installed = containers.map { container -> ModuleImpl().also { it.attach(container, this) } }
        if (installed.isNotEmpty()) {
            // Each module fills a fresh table of its own. invoke blocks until ForkJoinMergeTable
            // has merged them all.
            val tables = installed.map { module -> newTable().also { module.performRegister(it) } }
            val merged = ForkJoinPool.commonPool().invoke(ForkJoinMergeTable(tables))
            // Into the central table, which answers look-ups all along, services go over as
            // dynamic providers.
            merged.serviceTable.markInitialized()
            synchronized(table.serviceTable) { table.serviceTable.merge(merged.serviceTable) }
            table.routeTable.merge(merged.routeTable)
            // Keyed by meta.name, so a module whose name is already stored replaces the earlier
            // one.
            installed.forEach { modules[it.meta.name] = it }
        }
        // For an empty batch nothing is merged or stored, but the status move and the log still
        // run.
        moveStatus(installed, ModuleStatus.CREATED)
        config.logger.d { "Installed modules ${installed.map { it.meta.name }}." }
    }

    /**
     * Uses one worker per available processor. associateBy keeps the last module for each repeated
     * name.
     */
    private fun moveStatus(modules: Collection<ModuleImpl>, status: ModuleStatus) =
        ModuleLifecycleHelper(config, java.lang.Runtime.getRuntime().availableProcessors(), modules.associateBy { it.meta.name })
            .moveAllStatusTo(status)

    private fun newTable() = Table(ServiceTable(this), RouteTable(matcher))

    // The generated list of modules is looked up by name, so the router runs without it.
    @Suppress("UNCHECKED_CAST")
    private fun builtInModules(): List<ModuleContainer> {
        val clazz = try {
            Class.forName(BUILT_IN_MODULES)
        } catch (e: ClassNotFoundException) {
            // A missing class is logged and treated as no built-in modules. Other reflection
            // errors propagate.
            config.logger.e(e) { "No built-in modules." }
            return emptyList()
        }
        // Invoked with a null receiver, so modules must be a static method that returns the list.
        return clazz.getMethod("modules").invoke(null) as List<ModuleContainer>
    }

    /**
     * The ordinal of ActionOrdinaler maps to its instance. Any other value n picks the n-th
     * Runtime constant and throws ArrayIndexOutOfBoundsException when n is out of range.
     */
    private fun ordinalerOf(ordinal: Int): Ordinaler =
        if (ordinal == ActionOrdinaler.INSTANCE.ordinal()) ActionOrdinaler.INSTANCE else Runtime.values()[ordinal]

    private companion object {
        const val BUILT_IN_MODULES = "com.bilibili.lib.blrouter.internal.generated.BuiltInModules"
    }
}
