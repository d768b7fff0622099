/*
 * A node in the lifecycle graph, holding a countdown of its dependencies and a list of its
 * dependents.
 */
package com.bilibili.lib.blrouter.internal.module

import java.util.concurrent.atomic.AtomicInteger

/**
 * A module in the lifecycle graph: it may run once `remaining` dependencies have run; higher
 * priority runs first.
 */
internal class ModuleNode(val module: ModuleImpl) : Comparable<ModuleNode> {
    val remaining = AtomicInteger(module.dependencies.size)
    val dependents = ArrayList<ModuleNode>()
    var shouldRunAction = false
    var collected = false

    /**
     * The comparison is reversed, so PriorityQueue polls priority 5 before priority 1.
     */
    override fun compareTo(other: ModuleNode) = other.module.meta.priority.compareTo(module.meta.priority)
}
