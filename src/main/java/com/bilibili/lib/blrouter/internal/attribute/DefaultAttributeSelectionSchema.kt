/*
 * Runs each check through the schema's strategy for that attribute and turns the strategy's
 * outcome into a match decision or a narrowed set. When a strategy decides nothing, matchValue
 * rejects the value and disambiguate keeps every candidate.
 */
package com.bilibili.lib.blrouter.internal.attribute

import com.bilibili.lib.blrouter.AttributeContainer

/**
 * Asks the schema's strategy of each attribute.
 */
internal class DefaultAttributeSelectionSchema(private val schema: InternalAttributeSchema) : AttributeSelectionSchema {

    override fun collectExtraAttributes(existing: List<AttributeContainer>, request: AttributeContainer): Array<String> =
        existing.flatMap { it.keySet }.filterNot { request.contains(it) }.distinct().toTypedArray()

    override fun disambiguate(attribute: String, request: String?, candidates: Set<String>): Set<String> {
        val result = DefaultMultipleCandidateResult(request, candidates)
        schema.attribute(attribute).execute(result)
        // When the strategy made no pick, every candidate stays.
        return if (result.hasResult) result.matches else candidates
    }

    override fun matchValue(attribute: String, requestValue: String, candidateValue: String): Boolean {
        val result = DefaultCompatibilityCheckResult(requestValue, candidateValue)
        schema.attribute(attribute).execute(result)
        // An undecided check counts as a mismatch.
        return result.hasResult && result.compatible
    }
}
