/*
 * Reaches the hidden class by reflection and calls its static get with a null receiver. Any
 * exception gives null.
 */
package com.bilibili.lib.buvid.ids

/**
 * Reads a system property through android.os.SystemProperties; null when it cannot be read.
 */
internal object SystemProperties {
    fun get(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Exception) {
        null
    }
}
