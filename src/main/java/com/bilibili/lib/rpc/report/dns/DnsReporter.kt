package com.bilibili.lib.rpc.report.dns

import com.bilibili.lib.rpc.track.model.dns.DnsEvent

/**
 * DNS Reporter
 */
interface DnsReporter {
    /**
     * 上报dns io数据
     */
    fun report(event: DnsEvent)
}
