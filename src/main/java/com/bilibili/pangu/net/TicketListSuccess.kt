/*
 * Delivers each TicketList result directly to onSuccess and does no other work.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.TicketList

internal class TicketListSuccess(
    private val onSuccess: Function1<TicketList, Unit>
): Function1<TicketList, Unit> {
    override fun invoke(data: TicketList) {
        onSuccess.invoke(data)
    }
}
