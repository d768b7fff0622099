/*
 * Holds a value that is computed on first read and can also be overwritten, for use as a Lazy or
 * as a read-write property delegate. Reads use double-checked locking on lock. Both the first
 * computation and any set drop the initializer, so it runs at most once and never after a set.
 */
package com.bilibili.lib.foundation.function

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class WritableLazy<T>(initializer: () -> T, lock: Any? = null) :
    ReadWriteProperty<Any?, T>, Lazy<T> {

    @Volatile
    var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE
    /**
     * When no lock is given, the instance itself is the monitor.
     */
    val lock: Any = lock ?: this

    override val value: T
        get() {
            val current = _value
            // This lock-free fast path works because _value is volatile.
            if (current !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return current as T
            }
            return synchronized(lock) {
                val locked = _value
                if (locked !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    locked as T
                } else {
                    val created = initializer!!()
                    _value = created
                    initializer = null
                    created
                }
            }
        }

    override fun isInitialized(): Boolean {
        return _value !== UNINITIALIZED_VALUE
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            this._value = value
            this.initializer = null
        }
    }
}

/**
 * This sentinel tells "not yet computed" apart from a value of T that is null.
 */
private object UNINITIALIZED_VALUE
