package com.bilibili.vip

import com.bilibili.bson.common.Bson

/**
 * 付款结果
 */
@Bson
data class PayResult(
    /**
     * 渠道id
     */
    val channelId:Int?,
    /**
     * 支付结果
     */
    val payStatus:Int?,
    /**
     * 支付结果说明
     */
    val msg:String?,
    /**
     * 渠道支付结果
     */
    val channelCode:Int?,
    /**
     * 第三方支付结果
     */
    val channelResult: String?
)
