package com.bilibili.lib.rpc.report

import com.bilibili.lib.rpc.track.model.BizEvent

/**
 * Biz Reporter
 */
interface BizReporter {
    /**
     * 上报业务
     */
    fun report(event: BizEvent)
}
