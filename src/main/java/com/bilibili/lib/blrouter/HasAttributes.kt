/*
 * Anything that carries attributes; the matchers choose among such values.
 */
package com.bilibili.lib.blrouter

interface HasAttributes {
    val attributes: AttributeContainer
}
