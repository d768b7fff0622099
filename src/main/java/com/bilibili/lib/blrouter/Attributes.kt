/*
 * Builds attributes from pairs; an empty list gives the shared EMPTY, and a repeated key keeps its
 * last value.
 */
package com.bilibili.lib.blrouter

import com.bilibili.lib.blrouter.internal.DefaultAttributeContainer

fun attributesOf(attributes: List<Pair<String, String>>): AttributeContainer =
    if (attributes.isEmpty()) DefaultAttributeContainer.CREATOR.EMPTY else DefaultAttributeContainer(attributes.toMap())
