/*
 * Read access to string attributes by key, along with their key set.
 */
package com.bilibili.lib.blrouter

interface AttributeContainer : HasAttributes {
    val keySet: Set<String>

    fun getAttribute(key: String): String?

    fun contains(key: String): Boolean

    val isEmpty: Boolean
}
