/*
 * Runtime side of a module: it holds its container and resolved dependencies and moves its status
 * strictly forward through RESOLVED, CREATED and POST_CREATED. attach must come first, since meta,
 * the create steps and the context read the container, and resolveDependencies must precede any
 * read of meta.dependencies. The create steps time the container's callbacks and report them. The
 * inner context lets a module read the app, find other modules and add interceptors while it is
 * being created.
 */
package com.bilibili.lib.blrouter.internal.module

import android.app.Application
import android.os.SystemClock
import com.bilibili.lib.blrouter.BootStrapMode
import com.bilibili.lib.blrouter.Module
import com.bilibili.lib.blrouter.ModuleConfigurationModifier
import com.bilibili.lib.blrouter.ModuleContext
import com.bilibili.lib.blrouter.ModuleMeta
import com.bilibili.lib.blrouter.ModuleStatus
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.RouterReporter
import com.bilibili.lib.blrouter.attributesOf
import com.bilibili.lib.blrouter.internal.Registry
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalModule
import java.util.Collections

internal class ModuleImpl : InternalModule {

    private lateinit var central: InternalModuleCentral
    internal lateinit var wrapper: ModuleContainer
    internal lateinit var dependencies: List<ModuleImpl>

    override val meta = ModuleMetaImpl()

    override var status = ModuleStatus.INITIALIZED
        private set(value) {
            field = value
        }

    override var moduleInterceptors: List<RouteInterceptor> = emptyList()
        private set(value) {
            field = value
        }

    override fun getAttributes(): InternalAttributeContainer {
        return meta.attributes
    }

    override fun maybeCreate(): InternalModule {
        return this
    }

    /**
     * Throws IllegalArgumentException unless status is strictly behind newStatus, so each create
     * step runs at most once; calling performCreate when status is already CREATED fails.
     */
    private fun assertStatusBefore(newStatus: ModuleStatus) {
        require(status < newStatus) {
            "Module ${meta.name} status should before $newStatus but is $status"
        }
    }

    fun attach(wrapper: ModuleContainer, central: InternalModuleCentral) {
        this.central = central
        this.wrapper = wrapper
        wrapper.attach(this, central.serviceCentral)
    }

    fun performCreate(reporter: RouterReporter) {
        val newStatus = ModuleStatus.CREATED
        assertStatusBefore(newStatus)
        // Default modules skip the callback and the report yet still advance status; isDefault is
        // also the first read of the lazy API, so the API is built here.
        if (!wrapper.isDefault()) {
            val moduleName = meta.name
            val startTime = SystemClock.uptimeMillis()
            wrapper.onCreate(ModuleContextImpl())
            // Elapsed uptime in milliseconds, reported as a string; a start of 1000 and an end of
            // 1042 report "42".
            val duration = SystemClock.uptimeMillis() - startTime
            reporter.report(
                "blrouter.module.lifecycle",
                mapOf(
                    "moduleName" to moduleName,
                    "event" to "ON_CREATE",
                    "duration" to duration.toString()
                )
            )
        }
        // Set only after onCreate returns, so applyConfig called from inside onCreate still passes
        // its status check.
        status = newStatus
    }

    fun performPostCreate(reporter: RouterReporter) {
        val newStatus = ModuleStatus.POST_CREATED
        assertStatusBefore(newStatus)
        if (!wrapper.isDefault()) {
            val moduleName = meta.name
            val startTime = SystemClock.uptimeMillis()
            wrapper.onPostCreate()
            val duration = SystemClock.uptimeMillis() - startTime
            reporter.report(
                "blrouter.module.lifecycle",
                mapOf(
                    "moduleName" to moduleName,
                    "event" to "ON_POST_CREATE",
                    "duration" to duration.toString()
                )
            )
        }
        status = newStatus
    }

    fun performRegister(registry: Registry) {
        assertStatusBefore(ModuleStatus.RESOLVED)
        wrapper.onRegister(registry)
    }

    fun resolveDependencies() {
        // Names with no registered module are dropped rather than failing, and status becomes
        // RESOLVED with no check.
        dependencies = wrapper.data.dependencies.mapNotNull {
            central.getModule(it)
        }
        status = ModuleStatus.RESOLVED
    }

    inner class ModuleContextImpl : ModuleContext {

        override fun getApp(): Application {
            return central.config.app
        }

        override fun findByName(name: String): Module? {
            return central.getModule(ModuleDependency(name))?.wrapper
        }

        override fun applyConfig(block: (ModuleConfigurationModifier) -> Unit) {
            // Accepted only while the module is still before CREATED, that is, up to the end of
            // its onCreate.
            assertStatusBefore(ModuleStatus.CREATED)
            val config = central.config
            val modifier = ModifierImpl(config)
            block.invoke(modifier)
            central.config.mutablePreMatchInterceptors.addAll(modifier.preInterceptors)
            central.config.mutablePostMatchInterceptors.addAll(modifier.postInterceptors)
            // Replaces the module interceptors rather than appending, and stores a read-only copy,
            // so later edits to the modifier's list are not seen.
            moduleInterceptors = Collections.unmodifiableList(modifier.moduleInterceptors.toTypedArray().asList())
        }
    }

    inner class ModuleMetaImpl : ModuleMeta {

        override val attributes: InternalAttributeContainer by lazy {
            attributesOf(wrapper.data.attributes.asList()) as InternalAttributeContainer
        }

        override val mode: BootStrapMode
            get() = wrapper.data.mode

        override val name: String
            get() = wrapper.data.name

        override val priority: Int
            get() = wrapper.data.priority

        /**
         * Cached on first read, so it reflects the dependencies as resolved at that moment, and it
         * fails if read before resolveDependencies.
         */
        override val dependencies: List<ModuleMeta> by lazy {
            this@ModuleImpl.dependencies.map { it.meta }
        }

    }

}
