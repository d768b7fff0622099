package com.bilibili.lib.rpc.flowcontrol

import com.bilibili.lib.rpc.track.model.flowcontrol.FlowControlEvent

/**
 * Flow Control Reporter
 */
interface FlowControlReporter {
    /**
     * 上报本地流量控制
     */
    fun report(event: FlowControlEvent)
}
