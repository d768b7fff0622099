package com.bilibili.pangu.upowertime.ticket

/** One ticket row of [TicketRvAdapter], filled by [toVM]. */
data class TicketViewModel(
    val image: String,
    val logo: String,
    val subscriptImage: String,
    val name: String,
    val place: String,
    val color: String,
    val tokenId: String,
    val holdId: String,
    val date: String,
)
