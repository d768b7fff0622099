/*
 * A strategy reads the request and candidate values and names the closest one.
 */
package com.bilibili.lib.blrouter

interface MultipleCandidatesDetails {
    val requestValue: String?

    val candidateValues: Set<String>

    fun closestMatch(match: String)
}
