/*
 * Bus events about votes, each carrying the vote id.
 */
package com.bilibili.moduleservice.ugc

import com.bilibili.bus.IData

/**
 * Sealed, so a when over these events can list all three cases without an else branch.
 */
sealed class IMultiEvent : IData {
    data class VoteDeletedEvent(val voteId: String) : IMultiEvent()
    data class VoteDanmakuChangeEvent(val voteId: String, val optionIndex: Int) : IMultiEvent()
    data class VoteCommentChangeEvent(val voteId: String, val optionIndex: Int) : IMultiEvent()
}
