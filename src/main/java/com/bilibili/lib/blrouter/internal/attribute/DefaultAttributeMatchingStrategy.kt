/*
 * The fallback strategy for an attribute: exact string equality for pairwise checks, and an exact
 * pick among several candidates. The name is used only in toString.
 */
package com.bilibili.lib.blrouter.internal.attribute

/**
 * Equal values are compatible, and among several candidates the one equal to the request wins.
 */
internal class DefaultAttributeMatchingStrategy(private val name: String) : InternalAttributeMatchingStrategy {

    override fun execute(result: CompatibilityCheckResult) {
        // Kotlin's == is null-aware, so a null request value matches only a null producer value.
        if (result.requestValue == result.producerValue) result.compatible() else result.incompatible()
    }

    override fun execute(result: MultipleCandidatesResult) {
        val request = result.requestValue
        // No pick is made when the request is null or not among the candidates, which leaves the
        // decision open.
        if (request != null && request in result.candidateValues) result.closestMatch(request)
    }

    override fun toString() = "DefaultAttributeMatchingStrategy(name='$name')"
}
