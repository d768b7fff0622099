/*
 * Pairs a thread-level lock with a process-level lock. Each session gets its own handle on each of
 * the two locks. The process handle is built lazily from processLock on its first use, not when
 * beginSession is called.
 */
package com.bilibili.lib.blkv.internal.lock

import java.io.Closeable
import java.io.IOException

internal class MixedLock(internal val threadLock: ReadWriteLockLike) {
    /**
     * Should be assign **BEFORE** [beginSession] , unless [processLock] was [ReadWriteLockLike.NOLOCK]
     */
    var processLock: ReadWriteLockLike = ReadWriteLockLike.NOLOCK

    fun beginSession(): MixedLockSession {
        return object : MixedLockSession {
            private var closed = false
            override val thread: MixedLockHandle = ReadWriteMixedLockHandle(threadLock)
            /**
             * LazyThreadSafetyMode.NONE does no synchronization, so a session's process handle is
             * created without guarding against two threads touching it at once.
             */
            override val process: MixedLockHandle by lazy(LazyThreadSafetyMode.NONE) {
                ReadWriteMixedLockHandle(processLock)
            }

            /**
             * Repeated closes do nothing. Closing touches process, so a session that never used it
             * still creates a process handle just to close it.
             */
            override fun close() {
                if (closed) {
                    return
                }
                closed = true
                try {
                    // The process handle is closed before the thread handle, and the thread handle
                    // is closed even when closing the process handle throws.
                    process.close()
                } finally {
                    thread.close()
                }
            }
        }
    }

    interface MixedLockSession : Closeable {
        @Throws(IOException::class)
        override fun close()

        val thread: MixedLockHandle
        val process : MixedLockHandle
    }

    interface MixedLockHandle : Closeable {
        fun moveTo(state: MixedLockState)

        /**
         * like `max( [moveTo](state), [current]() )`
         */
        fun moveAtLeast(state: MixedLockState)

        /**
         * counteract with [moveTo]
         */
        fun pop()

        fun current(): MixedLockState

        /**
         * @return true if a handle of another session holds the exclusive lock
         */
        fun holdsExclusiveLockByOtherSession() : Boolean
    }
}
