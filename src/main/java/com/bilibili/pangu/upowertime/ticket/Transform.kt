package com.bilibili.pangu.upowertime.ticket

import com.bilibili.pangu.data.TicketList

/**
 * Maps fields one-to-one in constructor parameter order.
 */
fun TicketList.Item.toVM() = TicketViewModel(
    ticketImage, logoImage, subscriptImage, activityName, venue, color, tokenId, holdId, stubTime
)

// A null ticket list yields an empty list rather than null; item order is kept.
fun TicketList.toVMList(): List<TicketViewModel> = ticketList?.map { it.toVM() } ?: emptyList()
