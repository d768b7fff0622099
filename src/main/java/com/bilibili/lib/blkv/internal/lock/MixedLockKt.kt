/*
 * Adapts a ReentrantReadWriteLock to ReadWriteLockLike, where inclusive true means the shared read
 * lock and false means the exclusive write lock. It also adds helpers that close a lock session
 * and log an IOException instead of throwing it.
 */
@file:JvmName("MixedLockKt")

package com.bilibili.lib.blkv.internal.lock

import com.bilibili.lib.blkv.internal.LOGGER
import com.bilibili.lib.blkv.internal.lock.MixedLock.MixedLockSession
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock

internal fun ReentrantReadWriteLock.asLockLike(): ReadWriteLockLike {
    return object : ReadWriteLockLike {
        override fun lock(inclusive: Boolean) {
            if (inclusive) {
                readLock().lock()
            } else {
                writeLock().lock()
            }
        }

        override fun unlock(inclusive: Boolean) {
            if (inclusive) {
                readLock().unlock()
            } else {
                writeLock().unlock()
            }
        }

        override fun holdsLock(inclusive: Boolean): Boolean {
            return if (inclusive) {
                // A thread holding the write lock also counts as holding the inclusive lock, since
                // any hold at all returns true.
                writeHoldCount + readHoldCount > 0
            } else {
                isWriteLockedByCurrentThread
            }
        }

        override fun tryLock(inclusive: Boolean): Boolean {
            return if (inclusive) {
                readLock().tryLock()
            } else {
                writeLock().tryLock()
            }
        }
    }
}

internal fun MixedLockSession.closeWithWarn() {
    try {
        close()
    } catch (e: IOException) {
        LOGGER.w(e, "Close lock session failed.")
    }
}

internal inline fun <R> MixedLockSession.intoWithWarn(block: MixedLockSession.() -> R): R {
    try {
        // The session is closed whether block returns or throws. An exception from block still
        // propagates, while a close failure is only logged.
        return block()
    } finally {
        closeWithWarn()
    }
}
