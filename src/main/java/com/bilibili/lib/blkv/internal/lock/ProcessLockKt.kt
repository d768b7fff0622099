/*
 * Builds the cross-process lock for a MapFile and wraps it in ReentrantProcessLock. With flock
 * enabled, each lock covers offsets 0 to Long.MAX_VALUE of the file and passes inclusive through.
 * Otherwise ProcessLockLike.STUB is used.
 */
@file:JvmName("ProcessLockKt")

package com.bilibili.lib.blkv.internal.lock

import com.bilibili.lib.blkv.MapFile
import java.io.IOException

internal fun MapFile.createProcessLock(flockEnabled: Boolean): ReadWriteLockLike {
    val like = if (flockEnabled) {
        object : ProcessLockLike {
            override fun lock(inclusive: Boolean): ProcessLockHandle {
                return ProcessLockHandle.createByFileLock(lock(0, Long.MAX_VALUE, inclusive))
            }

            override fun tryLock(inclusive: Boolean): ProcessLockHandle? {
                // When tryLock gives null, null is returned and no handle is created.
                return tryLock(0, Long.MAX_VALUE, inclusive)?.run(ProcessLockHandle.Companion::createByFileLock)
            }
        }
    } else {
        ProcessLockLike.STUB
    }
    return ReentrantProcessLock(like)
}

/**
 * Runs block on the handle and closes the handle afterwards, even if block throws. An IOException
 * from close is printed rather than thrown.
 */
internal inline fun <T> ProcessLockHandle.into(block: ProcessLockHandle.() -> T): T {
    return try {
        block()
    } finally {
        try {
            close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
