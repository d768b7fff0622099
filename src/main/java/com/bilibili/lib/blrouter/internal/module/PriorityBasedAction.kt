/*
 * Many instances share one lock, one condition, one running counter and one queue. Together they
 * move a graph of modules to one status in dependency order.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.ModuleStatus
import com.bilibili.lib.blrouter.RouterReporter
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * One worker: takes the ready module of highest priority, moves it to the target status, then
 * queues the dependents it unblocked. Workers stop when nothing is queued and none is running
 * (`running` counts the modules in progress).
 */
internal class PriorityBasedAction(
    private val lock: ReentrantLock,
    private val condition: Condition,
    private val running: AtomicInteger,
    private val queue: PriorityQueue<ModuleNode>,
    private val targetStatus: ModuleStatus,
    private val reporter: RouterReporter
) : Runnable {

    override fun run() {
        while (true) {
            val node = lock.withLock {
                while (queue.isEmpty()) {
                    // Keeps waiting while any module is still running, because finishing it may
                    // queue dependents. withLock is inline, so this return leaves run and releases
                    // the lock.
                    if (running.get() == 0) return
                    condition.await()
                }
                // Counted before leaving the lock, so another worker that finds the queue empty
                // waits instead of quitting.
                running.incrementAndGet()
                queue.poll()!!
            }
            try {
                if (node.module.status < targetStatus) {
                    if (targetStatus == ModuleStatus.CREATED) node.module.performCreate(reporter)
                    else node.module.performPostCreate(reporter)
                }
            } finally {
                // Inside finally, so dependents are released and the count drops even if the move
                // throws. The exception then ends this worker.
                lock.withLock {
                    node.dependents.forEach {
                        // A dependent is queued only when its last dependency finishes, and only
                        // if it is marked to run.
                        if (it.remaining.decrementAndGet() == 0 && it.shouldRunAction) queue.add(it)
                    }
                    running.decrementAndGet()
                    condition.signalAll()
                }
            }
        }
    }
}
