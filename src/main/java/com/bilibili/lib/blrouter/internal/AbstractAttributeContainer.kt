/*
 * Implements the read side of AttributeContainer over one string map that subclasses supply; every
 * query, hashCode and equality check delegates to that map.
 */
package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.AttributeContainer

abstract class AbstractAttributeContainer : AttributeContainer {

	abstract val attributesMap: Map<String, String>

	override val keySet: Set<String>
		get() = attributesMap.keys

	override fun getAttribute(key: String) = attributesMap[key]

	override fun contains(key: String) = key in attributesMap

	override val isEmpty: Boolean get() = attributesMap.isEmpty()

	override fun toString() = "AttributeContainer(attributesMap=$attributesMap)"

	override fun hashCode() = attributesMap.hashCode()

	/**
	 * Any two AbstractAttributeContainer subclasses with equal maps compare equal, whatever their
	 * concrete types.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AbstractAttributeContainer) return false

		if (attributesMap != other.attributesMap) return false

		return true
	}

	/**
	 * The container serves as its own attributes view.
	 */
	override val attributes: AttributeContainer get() = this
}
