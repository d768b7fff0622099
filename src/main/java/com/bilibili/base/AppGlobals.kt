/*
 * Keyed registry of app-wide objects held in two maps: ready instances and lazy suppliers. A key
 * lives in at most one map, because both register paths reject a key already present in either.
 * Every mutation asserts it runs on the main thread. get hops onto the main thread, checks
 * instances first and turns a supplier into a cached instance on first use. take removes a key
 * and, for a supplier, invokes it without caching.
 */
package com.bilibili.base

import android.os.Build
import android.os.Looper
import android.util.ArrayMap

internal class AppGlobals {
    /**
     * Scans only resolved instances, so a supplier that was never fetched through get never
     * matches; with several matching instances, which one is returned depends on map iteration
     * order.
     */
    internal fun <T> byClass(type: Class<T>): T? {
        return instances.values.find { type.isInstance(it) } as? T
    }

    /**
     * error throws IllegalStateException, so registering a duplicate key fails instead of
     * replacing the old entry.
     */
    private fun assertKeyAbsent(key: String) {
        val existing = instances.get(key) ?: suppliers.get(key)
        if (existing != null) {
            error("Instance with key '$key' has already exists: $existing!")
        }
    }

    /**
     * A thread without a Looper gets null from myLooper, so it fails this check as well.
     */
    private fun assertMainThread() {
        Looper.myLooper() == Looper.getMainLooper() || error("Should (un)register instance on main thread!")
    }


    /**
     * android.util.ArrayMap only exists from API 19 (KITKAT), so older devices fall back to
     * HashMap.
     */
    private fun <T> createMap(): MutableMap<String, T> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ArrayMap() else HashMap()
    }

    @androidx.annotation.MainThread
    fun clear() {
        assertMainThread()
        instances.clear()
        suppliers.clear()
    }

    internal fun contains(key: String): Boolean {
        return instances.containsKey(key) || suppliers.containsKey(key)
    }

    internal fun get(key: String): Any? {
        // A supplier runs at most once: the first get removes and invokes it, then caches the
        // result. The lookup runs on the main thread, so get may be called off it. A null result
        // is not cached and the supplier is gone, so later gets return null.
        var result: Any? = null
        MainThread.blockOnMainThread {
            result = instances[key] ?: suppliers.remove(key)?.invoke()?.also { instance ->
                instances[key] = instance
            }
        }
        return result
    }

    @androidx.annotation.MainThread
    internal fun <T : Any> register(key: String?, instance: T) {
        assertMainThread()
        // With a null key the class name forms the key, for example "instance.a.b.Foo"; a second
        // Foo registered without a key then fails assertKeyAbsent.
        val usedKey = key ?: (("instance." + instance::class.java.name))
        assertKeyAbsent(usedKey)
        instances[usedKey] = instance
    }

    @androidx.annotation.MainThread
    internal fun <T> registerSupplier(key: String, supplier: () -> T) {
        assertMainThread()
        assertKeyAbsent(key)
        suppliers[key] = supplier
    }

    @androidx.annotation.MainThread
    internal fun remove(key: String) {
        assertMainThread()
        // Only if no instance was removed is the supplier dropped, and it is never invoked.
        instances.remove(key) ?: suppliers.remove(key)
    }

    @androidx.annotation.MainThread
    internal fun take(key: String): Any? {
        assertMainThread()
        // A supplier taken here is run once and its result returned without being stored, so a
        // later get for this key returns null.
        return instances.remove(key) ?: suppliers.remove(key)?.invoke()
    }

    /**
     * Keys map to ready objects; suppliers move here once get resolves them to a non-null value.
     */
    private val instances: MutableMap<String, Any> = createMap()
    private val suppliers: MutableMap<String, () -> Any?> = createMap()
}
