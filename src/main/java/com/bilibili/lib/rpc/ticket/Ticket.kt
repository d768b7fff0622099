package com.bilibili.lib.rpc.ticket

import com.bilibili.lib.rpc.track.model.NetworkEvent

/**
 * Ticket
 */
interface Ticket {
    /**
     * 请求响应后回调
     * [NetworkEvent]包含了API请求相关的信息
     * */
    fun onTicketResp(event: NetworkEvent)

    /**
     * 取出ticket签名值
     * [host]:请求的url路径的host
     * [path]:请求的路径
     * */
    fun onTicketReq(host: String, path: String): String?
}
