/*
 * Coordinates shared (inclusive) and exclusive locking across threads and processes.
 * ProcessLockLike yields a closable handle for one cross-process hold, for instance from a
 * FileLock. ReentrantProcessLock counts the holders in this process under its own mutex, so only
 * the first takes that hold and the last one closes it. Each session drives a
 * ReadWriteMixedLockHandle, which moves between MixedLockState values by letting the state issue
 * the lock and unlock calls, and keeps a stack of earlier states so that moveTo and pop pair up.
 * NOLOCK and STUB grant every request and hold nothing.
 */
package com.bilibili.lib.blkv.internal.lock

import java.io.Closeable
import java.nio.channels.FileLock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A read-write lock: inclusive means shared, otherwise exclusive.
 */
internal interface ReadWriteLockLike {
    fun lock(inclusive: Boolean)
    fun unlock(inclusive: Boolean)
    fun holdsLock(inclusive: Boolean): Boolean
    fun tryLock(inclusive: Boolean): Boolean

    companion object {
        /**
         * Takes nothing and reports nothing held; tryLock always succeeds, so callers go on as if
         * every lock were granted.
         */
        val NOLOCK: ReadWriteLockLike = object : ReadWriteLockLike {
            override fun lock(inclusive: Boolean) = Unit
            override fun unlock(inclusive: Boolean) = Unit
            override fun holdsLock(inclusive: Boolean) = false
            override fun tryLock(inclusive: Boolean) = true
        }
    }
}

/** A held process lock; close releases it. */
internal interface ProcessLockHandle : Closeable {
    companion object {
        fun createByFileLock(lock: FileLock): ProcessLockHandle = object : ProcessLockHandle {
            override fun close() = lock.release()
        }
    }
}

internal interface ProcessLockLike {
    fun lock(inclusive: Boolean): ProcessLockHandle

    /** Null when the lock is held elsewhere. */
    fun tryLock(inclusive: Boolean): ProcessLockHandle?

    companion object {
        // Both calls hand out the same no-op handle, so tryLock never returns null and closing it
        // does nothing.
        val STUB: ProcessLockLike = object : ProcessLockLike {
            private val handle = object : ProcessLockHandle {
                override fun close() = Unit
            }
            override fun lock(inclusive: Boolean) = handle
            override fun tryLock(inclusive: Boolean) = handle
        }
    }
}

/**
 * Shares one process lock among the sessions of this process: the first holder takes it from [like]
 * and the last one releases it; an exclusive holder waits until no one else holds. Holds are counted,
 * not tied to threads, so a session may unlock on another thread than it locked on (async apply).
 */
internal class ReentrantProcessLock(private val like: ProcessLockLike) : ReadWriteLockLike {
    private val mutex = ReentrantLock()
    private val released = mutex.newCondition()
    private var readers = 0
    private var writer = false
    private var handle: ProcessLockHandle? = null

    /**
     * Shared requests wait only for a writer; an exclusive one also waits for readers. Example:
     * with readers=2 and no writer, busy(true) is false and busy(false) is true.
     */
    private fun busy(inclusive: Boolean) = writer || (!inclusive && readers > 0)

    /**
     * Only the first holder (readers == 0) acquires the process lock, and later shared holders
     * reuse its handle. If acquire gives null, nothing is counted and false is returned with the
     * state unchanged.
     */
    private inline fun take(inclusive: Boolean, acquire: () -> ProcessLockHandle?): Boolean {
        if (readers == 0) handle = acquire() ?: return false
        if (inclusive) readers++ else writer = true
        return true
    }

    override fun lock(inclusive: Boolean) {
        mutex.withLock {
            // await gives up the mutex while waiting, and the loop checks again on waking because
            // signalAll wakes every waiter.
            while (busy(inclusive)) released.await()
            // like.lock may block while the mutex is held, so other threads of this process queue
            // on the mutex until the process lock is granted.
            take(inclusive) { like.lock(inclusive) }
        }
    }

    override fun tryLock(inclusive: Boolean): Boolean = mutex.withLock {
        // Fails at once, without waiting, if a holder in this process conflicts or the process
        // lock is held elsewhere.
        !busy(inclusive) && take(inclusive) { like.tryLock(inclusive) }
    }

    override fun unlock(inclusive: Boolean) {
        mutex.withLock {
            // The handle is closed only when the last holder leaves. Example: with two readers,
            // the first unlock leaves readers=1 and the handle open.
            if (inclusive) readers-- else writer = false
            if (readers == 0 && !writer) {
                handle?.close()
                handle = null
            }
            released.signalAll()
        }
    }

    override fun holdsLock(inclusive: Boolean): Boolean = mutex.withLock {
        // Counts every holder in this process, not just the caller: holdsLock(false) is true only
        // while someone holds it exclusively.
        writer || (inclusive && readers > 0)
    }
}

/**
 * One session's view of a lock: moveTo remembers the state it leaves so pop can return to it, and
 * close releases whatever the handle holds.
 */
internal class ReadWriteMixedLockHandle(private val like: ReadWriteLockLike) : MixedLock.MixedLockHandle {
    /**
     * The states to return to; moveTo and moveAtLeast push one and pop removes one.
     */
    private val stack = ArrayList<MixedLockState>()
    private var state = MixedLockState.NO_LOCK

    private fun go(target: MixedLockState) {
        if (target != state) {
            // state is updated only after moveTo returns, so if it throws, the handle keeps its
            // old state.
            state.moveTo(target, like)
            state = target
        }
    }

    override fun moveTo(state: MixedLockState) {
        stack.add(this.state)
        go(state)
    }

    /**
     * Never lowers the state but still pushes, so a pop may follow. When the current state already
     * ranks higher, it stays, and pop later returns to it.
     */
    override fun moveAtLeast(state: MixedLockState) = moveTo(maxOf(state, this.state))

    /**
     * Throws IndexOutOfBoundsException when no moveTo is pending.
     */
    override fun pop() = go(stack.removeAt(stack.size - 1))

    override fun current() = state

    /**
     * Holds are counted without owners, so an exclusive hold seen while this session isn't
     * exclusive is another session's. With NOLOCK this is always false.
     */
    override fun holdsExclusiveLockByOtherSession() =
        state != MixedLockState.EXCLUSIVE_LOCK && like.holdsLock(false)

    override fun close() {
        // Drops pending pops, so no later pop can return to a state from before close.
        stack.clear()
        go(MixedLockState.NO_LOCK)
    }
}
