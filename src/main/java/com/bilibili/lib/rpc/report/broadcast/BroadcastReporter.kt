/*
 * Takes TCP broadcast events to be reported; each implementer decides how.
 */
package com.bilibili.lib.rpc.report.broadcast

import com.bilibili.lib.rpc.track.model.broadcast.BroadcastEvent

interface BroadcastReporter {
    /**
     * 上报tcp广播
     */
    fun report(event: BroadcastEvent)
}
