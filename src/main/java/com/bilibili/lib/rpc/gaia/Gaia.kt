package com.bilibili.lib.rpc.gaia

import com.bilibili.lib.rpc.track.model.NetworkEvent

/**
 * Gaia
 */
interface Gaia {
    /**
     * The default onGaiaVoucher has an empty body and never calls this; an implementation that
     * overrides it must invoke the callback itself.
     */
    interface OnGaiaTokenCallback {
        /**
         * Gaia Token请求的回调
         * @param gToken 当前gToken
         * @param gCode  结果码
         * @param gMsg   提示信息，调试用
         * */
        fun onResponse(gToken: String, gCode: Int, gMsg: String)
    }

    /**
     * 请求响应后回调，默认不做处理
     * [NetworkEvent]包含了API请求相关的信息
     * */
    fun onGaiaResp(event: NetworkEvent?) {}

    /**
     * 取出gaia认证的token值
     * [host]:请求的url路径的host
     * [path]:请求的路径
     * */
    fun onGaiaReq(host: String, path: String): String?

    /**
     * 发起Gaia Token请求，默认不做处理
     * [callback] OnGaiaTokenCallback 回调
     * */
    fun onGaiaVoucher(
            host: String,
            callback: OnGaiaTokenCallback,
            path: String
    ) {
    }
}
