/*
 * Lists the known attributes and gives each one's matching strategy, optionally configuring it.
 */
package com.bilibili.lib.blrouter

interface AttributeSchema {
    val attributes: Set<String>

    fun hasAttribute(name: String): Boolean

    fun attribute(name: String, configure: ((AttributeMatchingStrategy) -> Unit)?): AttributeMatchingStrategy
}
