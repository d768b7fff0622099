/*
 * Turns a RouterConfig into a GlobalConfiguration builder block that sends empty-runtime requests
 * and log calls back to that config.
 */
@file:JvmName("RouterConfigAdapter")

package com.bilibili.lib.blrouter.internal.compat

import com.bilibili.lib.blrouter.EmptyRuntimeHandler
import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.RouterConfig
import com.bilibili.lib.blrouter.SimpleLogger

/**
 * The set-up block that carries a RouterConfig's logging and empty-runtime choice.
 */
internal fun RouterConfig.adaptToConfiguration(): GlobalConfiguration.Builder.() -> Unit = {
    val config = this@adaptToConfiguration
    emptyRuntimeHandler(EmptyRuntimeHandler { config.onRequestRuntimeEmpty(it) })
    logger(object : SimpleLogger {
        // The message lambda is passed on without being run, so building the message costs nothing
        // unless config.e runs it.
        override fun e(tr: Throwable?, msg: () -> Any) = config.e(tr, msg)
        override fun d(msg: () -> Any) = config.d(msg)
    })
}
