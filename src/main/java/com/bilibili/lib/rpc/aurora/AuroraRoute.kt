package com.bilibili.lib.rpc.aurora

import com.bilibili.lib.rpc.track.model.NetworkEvent

/**
 *
 * Aurora路由的实现接口，如果业务需要使用Aurora路由，需要实现该接口。
 * **/

interface AuroraRoute {

    /**
     * 作用: 请求发出前，根据 host 和 path 取出 Aurora 路由值
     * **/
    fun onAuroraReq(host: String, path: String): String?

    /**
     * 作用: http response出来的时候,进行一些逻辑处理
     * **/
    fun onAuroraResp(event: NetworkEvent?)
}
