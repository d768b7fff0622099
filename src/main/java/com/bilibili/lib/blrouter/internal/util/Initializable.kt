/*
 * Volatile, so other threads see the flag once markInitialized sets it.
 */
package com.bilibili.lib.blrouter.internal.util

/**
 * Until marked initialized a table is filled by one thread and takes no locks.
 */
open class Initializable {
    @Volatile
    var initialized = false
        private set

    open fun markInitialized() {
        initialized = true
    }
}
