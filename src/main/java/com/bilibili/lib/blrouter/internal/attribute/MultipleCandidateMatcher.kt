/*
 * Narrows a list of candidates to those that fit a request's attributes. It first drops any
 * candidate whose value for a requested key fails the schema's matchValue, then, for each
 * requested key whose values still differ, keeps what the schema's disambiguate selects. The list
 * is recomputed on each read of matches.
 */
package com.bilibili.lib.blrouter.internal.attribute

import com.bilibili.lib.blrouter.HasAttributes
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer

/**
 * Keeps the candidates compatible with every requested attribute they carry, then narrows them
 * attribute by attribute where their values differ.
 */
internal class MultipleCandidateMatcher<T : HasAttributes>(
    private val schema: AttributeSelectionSchema,
    private val request: InternalAttributeContainer,
    private val candidates: List<T>
) {
    val matches: List<T>
        get() {
            val requested = request.attributesMap
            // A candidate without a requested key passes for that key; one that has the key must
            // match.
            var result = candidates.filter { candidate ->
                requested.all { (key, value) ->
                    candidate.attributes.getAttribute(key)?.let { schema.matchValue(key, value, it) } ?: true
                }
            }
            for ((key, value) in requested) {
                // Stops once one candidate or none remain.
                if (result.size <= 1) break
                val values = result.mapNotNullTo(LinkedHashSet()) { it.attributes.getAttribute(key) }
                // Only keys whose values differ among the survivors are disambiguated. Example:
                // values {v1, v2} with best {v1} keep the v1 holders and any candidates that lack
                // the key.
                if (values.size > 1) {
                    val best = schema.disambiguate(key, value, values)
                    result = result.filter { it.attributes.getAttribute(key)?.let { v -> v in best } ?: true }
                }
            }
            return result
        }
}
