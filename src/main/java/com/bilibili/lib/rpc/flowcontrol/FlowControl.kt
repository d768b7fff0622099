package com.bilibili.lib.rpc.flowcontrol

import com.bilibili.lib.rpc.track.model.NetworkEvent

/**
 * Flow Control
 */
interface FlowControl {
    /**
     * 请求发出前调用
     * */
    fun onRequest(host: String, path: String): Boolean


    /**
     * 请求响应后回调
     * */
    fun onResponse(event: NetworkEvent)
}
