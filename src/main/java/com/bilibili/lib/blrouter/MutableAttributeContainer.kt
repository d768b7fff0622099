/*
 * Adds attributes by key and value, returning a container for chaining.
 */
package com.bilibili.lib.blrouter

interface MutableAttributeContainer : AttributeContainer {
    fun attribute(key: String, value: String): MutableAttributeContainer
}
