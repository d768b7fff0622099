/*
 * Holds attributes that start as a possibly shared read-only map and become a private
 * LinkedHashMap the first time attributesMap is read, which every query and write does.
 * asImmutable then turns the current entries into a read-only container.
 */
package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.MutableAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalMutableAttributeContainer

class DefaultMutableAttributeContainer(
    private var initialAttributes: Map<String, String> = emptyMap(),
    private var mutableAttributesMap: MutableMap<String, String>? = null
) : AbstractAttributeContainer(), InternalMutableAttributeContainer {

    override fun asImmutable(copyMap: Boolean): InternalAttributeContainer {
        // With no mutable map yet, the initial map is used as is; otherwise copyMap chooses a
        // snapshot or the live map, whose later attribute calls would show through.
        val attributes = when (mutableAttributesMap) {
            null -> initialAttributes
            else -> (
                if (copyMap) mutableAttributesMap?.toMap() else mutableAttributesMap
            ) ?: initialAttributes
        }
        // Any empty result becomes the shared EMPTY instance.
        return when {
            attributes.isEmpty() -> DefaultAttributeContainer.CREATOR.EMPTY
            else -> DefaultAttributeContainer(attributes)
        }
    }

    override val attributesMap: MutableMap<String, String>
        get() {
            // The initial map is copied and then cleared, so it is never referenced again. For
            // example, initial {a=1} followed by attribute("b", "2") yields {a=1, b=2} in
            // insertion order.
            return mutableAttributesMap ?: run {
                val initial = initialAttributes
                initialAttributes = emptyMap()
                LinkedHashMap(initial).also { mutableAttributesMap = it }
            }
        }

    override val keySet: Set<String>
        get() = attributesMap.keys

    override fun attribute(key: String, value: String): MutableAttributeContainer {
        attributesMap[key] = value
        return this
    }

    override val attributes: MutableAttributeContainer
        get() {
            return this
        }
}
