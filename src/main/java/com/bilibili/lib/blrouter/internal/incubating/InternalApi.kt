/*
 * Forwards module installation, stub module installation and module lookup to the shared
 * BLRouter.manager, and provides one lazily built thread pool. Every function here is a thin entry
 * point with no state of its own beyond that pool.
 */
@file:JvmName("InternalApi")

package com.bilibili.lib.blrouter.internal.incubating

import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.internal.module.ModuleContainer
import com.bilibili.lib.blrouter.model.StubModuleMeta
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 安装模块
 */
@Throws(InterruptedException::class, ExecutionException::class)
fun installModule(clazz: Class<out ModuleContainer>) {
    BLRouter.manager.install(listOf(clazz))
}

@Throws(InterruptedException::class, ExecutionException::class)
fun installModules(clazz: Collection<Class<out ModuleContainer>>) {
    BLRouter.manager.install(clazz)
}

fun installStubModule(meta: StubModuleMeta, runner: Any) {
    // A stub whose routes are null is skipped without any call to the manager.
    meta.routes?.let { BLRouter.manager.installStub(meta, runner) }
}

fun installStubModules(routes: Collection<StubModuleMeta>, runner: Any) {
    routes.forEach { meta ->
        meta.routes?.let { BLRouter.manager.installStub(meta, runner) }
    }
}

fun moduleCentral(): ModuleCentral {
    return BLRouter.manager
}

val commonPool: ExecutorService by lazy {
    // Core size is zero, so idle threads made by BLRouterThreadFactory end after 15 seconds; the
    // pool is created on first access.
    ThreadPoolExecutor(0, Runtime.getRuntime().availableProcessors(), 15, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), BLRouterThreadFactory)
}
