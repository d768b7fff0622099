/*
 * Declares one suspending request keyed by aid, mid and epId, with an optional fromChannel, whose
 * result reports like, coin, follow and favorite flags plus the number of coins paid.
 */
package com.bilibili.bangumi

interface BangumiCommunityService {
    suspend fun praiseTriple(
            aid: Long,
            mid: Long,
            epId: Long,
            fromChannel: String? = null
    ): PraiseTripleResult

    data class PraiseTripleResult(
            val doneLike: Boolean,
            val doneCoin: Boolean,
            val doneFollow: Boolean,
            val paidCoinCount: Int,
            val doneFavorite: Boolean
    )
}
