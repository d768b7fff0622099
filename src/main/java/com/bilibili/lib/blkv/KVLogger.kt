/*
 * A one-method sink for warnings, with an optional throwable and a message.
 */
package com.bilibili.lib.blkv

/**
 * Receives the store's warnings (IO failures, damaged files); set it with setKVLogger.
 */
interface KVLogger {
    fun w(throwable: Throwable?, msg: String)
}
