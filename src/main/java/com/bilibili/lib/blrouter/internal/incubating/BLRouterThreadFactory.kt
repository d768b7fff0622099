/*
 * Names each thread it makes blrouter-1, blrouter-2 and so on, with one atomic count shared by all
 * callers.
 */
package com.bilibili.lib.blrouter.internal.incubating

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal object BLRouterThreadFactory : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable) = Thread(r, "blrouter-${count.incrementAndGet()}")
}
