/*
 * Holds the three lock states. Each state knows the lock and unlock calls that move it to another
 * state. Moving to the same state does nothing.
 */
package com.bilibili.lib.blkv.internal.lock

/**
 * Lock states and the lock operations needed to move between them.
 */
internal enum class MixedLockState {
    NO_LOCK {
        override fun moveTo(state: MixedLockState, like: ReadWriteLockLike) {
            when (state) {
                INCLUSIVE_LOCK -> like.lock(true)
                EXCLUSIVE_LOCK -> like.lock(false)
                else -> Unit
            }
        }
    },
    INCLUSIVE_LOCK {
        override fun moveTo(state: MixedLockState, like: ReadWriteLockLike) {
            when (state) {
                NO_LOCK -> like.unlock(true)
                // The shared lock is released before the exclusive one is taken, because a
                // ReentrantReadWriteLock cannot upgrade a held read lock. Another holder may get
                // in during that gap.
                EXCLUSIVE_LOCK -> {
                    like.unlock(true)
                    like.lock(false)
                }
                else -> Unit
            }
        }
    },
    EXCLUSIVE_LOCK {
        override fun moveTo(state: MixedLockState, like: ReadWriteLockLike) {
            when (state) {
                NO_LOCK -> like.unlock(false)
                // For a downgrade, the shared lock is taken before the exclusive one is released,
                // so there is no moment without a lock.
                INCLUSIVE_LOCK -> {
                    like.lock(true)
                    like.unlock(false)
                }
                else -> Unit
            }
        }
    };

    abstract fun moveTo(state: MixedLockState, like: ReadWriteLockLike)
}
