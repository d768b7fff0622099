package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.ModuleStatus
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

internal class ModuleLifecycleHelper(
    private val configuration: GlobalConfiguration,
    private val maxThreads: Int,
    private val nodes: Map<String, ModuleImpl>
) {

    /**
     * Starts at INITIALIZED, so syncStatus does nothing until moveAllStatusTo raises the target.
     */
    private var targetStatus = ModuleStatus.INITIALIZED

    private val executor: ExecutorService get() = configuration.executor

    private fun dispatchCreateOrPostCreate(
        modules: Collection<ModuleImpl>,
        prebuilt: MutableMap<String, ModuleNode>,
        targetStatus: ModuleStatus,
        isUrgent: Boolean
    ) {
        // The first pass builds the graph; a reused graph only has each node's remaining counter
        // reset to its dependency count.
        if (prebuilt.isEmpty()) {
            buildGraph(prebuilt, modules, isUrgent)
        } else {
            prebuilt.values.forEach {
                it.remaining.set(it.module.dependencies.size)
            }
        }

        prepare(prebuilt, targetStatus)

        // A binary heap to prioritise the higher priority tasks
        val priorityQueue = PriorityQueue<ModuleNode>(11, Comparator { o1, o2 ->
            when {
                o1 !is ModuleNode -> 1
                o2 !is ModuleNode -> -1
                else -> o1.compareTo(o2)
            }
        })
        var count = 0
        prebuilt.values.forEach {
            // Only nodes flagged to run and still behind the target seed the queue; count sums
            // what the helper reports.
            if (it.shouldRunAction && it.module.status < targetStatus) {
                count += transmitInitFlagToDependenciesAndCollectLeafs(prebuilt, it, priorityQueue, targetStatus)
            }
        }

        if (priorityQueue.isNotEmpty()) {
            // Workers are capped by both limits, for example maxThreads 4 with count 2 gives 2
            // workers.
            val actualCount = min(maxThreads, count)
            val futures = ArrayList<Future<*>>(actualCount)
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val counter = AtomicInteger(0)
            repeat(actualCount) {
                futures.add(
                    executor.submit(
                        PriorityBasedAction(
                            lock,
                            condition,
                            counter,
                            priorityQueue,
                            targetStatus,
                            configuration.reporter
                        )
                    )
                )
            }
            // Blocks the caller until every worker ends; get rethrows a worker failure as
            // ExecutionException.
            futures.forEach {
                if (!it.isDone) {
                    it.get()
                }
            }
        }
    }

    private fun dispatchResolveDependencies(modules: Collection<ModuleImpl>) {
        configuration.logger.d { "Call dispatchResolveDependencies()." }
        modules.forEach {
            it.resolveDependencies()
        }
    }

    private fun dispatchCreate(
        modules: Collection<ModuleImpl>,
        prebuilt: MutableMap<String, ModuleNode>,
        isUrgent: Boolean
    ) {
        configuration.logger.d { "Call dispatchCreate()." }
        dispatchCreateOrPostCreate(modules, prebuilt, ModuleStatus.CREATED, isUrgent)
    }

    private fun dispatchPostCreate(
        modules: Collection<ModuleImpl>,
        prebuilt: MutableMap<String, ModuleNode>,
        isUrgent: Boolean
    ) {
        configuration.logger.d { "Call dispatchPostCreate()." }
        dispatchCreateOrPostCreate(modules, prebuilt, ModuleStatus.POST_CREATED, isUrgent)
    }

    fun moveAllStatusTo(targetStatus: ModuleStatus) {
        // Stored so later syncStatus calls, including urgent ones, advance to the same target.
        this.targetStatus = targetStatus
        syncStatus(false)
    }

    // Steps the given modules through each status until the target status is reached.
    fun syncStatus(isUrgent: Boolean, modules: Collection<ModuleImpl> = nodes.values) {
        if (modules.isEmpty()) {
            return
        }
        // The last module's status is taken as the starting status for the whole collection.
        var status = modules.last().status
        var prebuilt: HashMap<String, ModuleNode>? = null
        while (status < targetStatus) {
            when (status) {
                ModuleStatus.INITIALIZED -> {
                    dispatchResolveDependencies(modules)
                    status = ModuleStatus.RESOLVED
                }
                ModuleStatus.RESOLVED -> {
                    prebuilt = HashMap()
                    dispatchCreate(modules, prebuilt, isUrgent)
                    status = ModuleStatus.CREATED
                }
                ModuleStatus.CREATED -> {
                    // Reuses the graph built during the create pass; starting from CREATED gives
                    // an empty map, so the graph is built then.
                    dispatchPostCreate(modules, prebuilt ?: HashMap(), isUrgent)
                    status = ModuleStatus.POST_CREATED
                }
                else -> {
                }
            }
        }
    }
}
