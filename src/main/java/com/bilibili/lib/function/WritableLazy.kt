/*
 * Reads first check the stored value without locking, then check again under the lock and run the
 * initializer at most once. Writes replace the value under the same lock. Both paths clear the
 * initializer afterwards, so it never runs again.
 */
package com.bilibili.lib.function

import kotlin.Lazy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An extension of [Lazy] allowing writing new values with [ReadWriteProperty] interface.
 */
open class WritableLazy<T>(
    initializer: () -> T,
    lock: Any? = null
) : ReadWriteProperty<Any?, T>, Lazy<T> {

    @Volatile
    var initializer: (() -> T)? = initializer

    @Volatile
    private var storedValue: Any? = UNINITIALIZED_VALUE

    // Monitor guarding the value; this instance when no lock is given.
    val lock: Any = lock ?: this

    override val value: T
        get() {
            val _v1 = storedValue
            // Only the sentinel means unset, so a stored null also takes this lock-free path.
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            return synchronized(lock) {
                val _v2 = storedValue
                // A second check under the lock stops two threads that both missed the fast path
                // from both running the initializer.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    storedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = storedValue !== UNINITIALIZED_VALUE

    /**
     * Setting the value before the first read means the initializer never runs.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            storedValue = value
            initializer = null
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }
}

/**
 * A private sentinel, so that unset can be told apart from a stored null.
 */
private object UNINITIALIZED_VALUE
