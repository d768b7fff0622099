/*
 * Each environment constant has its own directories, named after its label under a "foundation"
 * folder. It also holds a map of extra values guarded by the constant's own monitor through
 * @Synchronized.
 */
package com.bilibili.lib.foundation.env

import android.content.Context
import com.bilibili.lib.foundation.fapp
import java.io.File

/**
 * The environment of the application
 *
 */
enum class Env(
    val label: String
) {

    PROD("prod"), TEST("test");

    private val extras = HashMap<String, Any>()

    /**
     * The base directory to store files
     */
    val filesDir: File by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // For example, PROD resolves to the app files directory plus foundation/prod. PUBLICATION
        // mode lets racing threads each compute the value, but only the first result is kept.
        File(fapp.filesDir, "$STORAGE_PREFIX${File.separator}$label")
    }

    /**
     * The base directory to store cache files
     */
    val cacheDir: File by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(fapp.cacheDir, "$STORAGE_PREFIX${File.separator}$label")
    }

    /**
     * The private foundation directory of this environment
     */
    val foundationDir: File by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(fapp.getDir(STORAGE_PREFIX, Context.MODE_PRIVATE), label)
    }

    @Synchronized
    operator fun get(key: String): Any? {
        return extras[key]
    }

    @Synchronized
    fun getOrPut(key: String, defaultValue: () -> Any): Any {
        var cur = extras[key]
        if (cur == null) {
            // The factory runs under the lock and only when the key is absent, so concurrent
            // callers share one stored value.
            cur = defaultValue()
            extras[key] = cur
        }
        return cur
    }

    @Synchronized
    operator fun set(key: String, value: Any?) {
        // Setting null removes the key, so get then returns null, just as for a key that was never
        // set.
        if (value == null) {
            extras.remove(key)
        } else {
            extras[key] = value
        }
    }

    internal companion object {
        private const val STORAGE_PREFIX = "foundation"
    }
}
