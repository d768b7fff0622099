/*
 * Drives a set of modules to a target lifecycle status. Dependency resolution runs inline, while
 * create and post-create run on the configured executor over a dependency graph. syncStatus walks
 * the status steps, builds the graph of ModuleNode objects at the create step and reuses it for
 * post-create. Each pass flags the modules that must run, counts their in-graph dependencies still
 * behind the target, seeds a priority queue with the ready nodes and blocks until the submitted
 * worker actions finish.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.BootStrapMode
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
     * Kept across calls: moveAllStatusTo sets it and later syncStatus calls read it, so before
     * that syncStatus does nothing.
     */
    private var targetStatus = ModuleStatus.INITIALIZED

    private val executor: ExecutorService get() = configuration.executor

    private fun dispatchCreateOrPostCreate(
        modules: Collection<ModuleImpl>,
        prebuilt: MutableMap<String, ModuleNode>,
        targetStatus: ModuleStatus,
        isUrgent: Boolean
    ) {
        // An empty map means the graph does not exist yet, so it is built; a reused map keeps the
        // run flags set during the earlier pass.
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
            // Only flagged modules behind the target start a walk, and already collected nodes
            // return 0, so count has no duplicates; unflagged modules that no flagged module
            // depends on stay behind the target.
            if (it.shouldRunAction && it.module.status < targetStatus) {
                count += transmitInitFlagToDependenciesAndCollectLeafs(prebuilt, it, priorityQueue, targetStatus)
            }
        }

        if (priorityQueue.isNotEmpty()) {
            // Capped by both the thread limit and the work: maxThreads 4 with 2 flagged nodes
            // submits 2 workers.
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
            // Blocks the caller until every worker is done; an exception thrown by a worker comes
            // back here as an ExecutionException.
            futures.forEach {
                it.get()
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

    // One node per module, linked to the nodes that depend on it. ON_INIT modules, or every module
    // when urgent, are flagged to run.
    private fun buildGraph(
        prebuilt: MutableMap<String, ModuleNode>,
        modules: Collection<ModuleImpl>,
        isUrgent: Boolean
    ) {
        modules.forEach {
            prebuilt[it.meta.name] = ModuleNode(it).apply {
                shouldRunAction = isUrgent || it.meta.mode == BootStrapMode.ON_INIT
            }
        }
        // A dependency outside the given modules gets no link, because only names present in the
        // map are looked up.
        prebuilt.values.forEach { node ->
            node.module.dependencies.forEach { prebuilt[it.meta.name]?.dependents?.add(node) }
        }
    }

    // Only dependencies in the graph that are still behind the target hold a module back.
    private fun prepare(prebuilt: Map<String, ModuleNode>, targetStatus: ModuleStatus) {
        // Clears the collected mark so each pass flags nodes anew; for a target of CREATED, a node
        // with dependencies A (CREATED) and B (RESOLVED) waits on B only.
        prebuilt.values.forEach { node ->
            node.collected = false
            node.remaining.set(node.module.dependencies.count {
                it.status < targetStatus && prebuilt.containsKey(it.meta.name)
            })
        }
    }

    // Flags the node and, transitively, the dependencies it waits for; queues the ones with nothing
    // left to wait for. Returns how many nodes were newly flagged.
    private fun transmitInitFlagToDependenciesAndCollectLeafs(
        prebuilt: Map<String, ModuleNode>,
        node: ModuleNode,
        queue: PriorityQueue<ModuleNode>,
        targetStatus: ModuleStatus
    ): Int {
        // The collected mark also stops repeated visits when several modules share a dependency.
        if (node.collected) return 0
        node.collected = true
        node.shouldRunAction = true
        if (node.remaining.get() == 0) queue.add(node)
        var count = 1
        node.module.dependencies.forEach {
            val dependency = prebuilt[it.meta.name]
            // A dependency already at the target, or outside the graph, is not flagged, so it
            // neither runs nor adds to the count.
            if (dependency != null && it.status < targetStatus) {
                count += transmitInitFlagToDependenciesAndCollectLeafs(prebuilt, dependency, queue, targetStatus)
            }
        }
        return count
    }

    /**
     * Stores the target for later calls, then does a non-urgent sync of all modules, so on a fresh
     * graph only ON_INIT modules and their dependencies are flagged to run.
     */
    fun moveAllStatusTo(targetStatus: ModuleStatus) {
        this.targetStatus = targetStatus
        syncStatus(false)
    }

    // Steps the given modules through each status until the target status is reached.
    fun syncStatus(isUrgent: Boolean, modules: Collection<ModuleImpl> = nodes.values) {
        if (modules.isEmpty()) {
            return
        }
        // The last module's status stands for the whole collection as the starting step.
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
                    // If the loop starts at CREATED, no map exists yet, so the empty one makes the
                    // post-create pass build its own graph.
                    dispatchPostCreate(modules, prebuilt ?: HashMap(), isUrgent)
                    status = ModuleStatus.POST_CREATED
                }
                else -> {
                }
            }
        }
    }
}
