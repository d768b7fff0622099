/*
 * Holds the parameters of one VIP purchase request as an immutable data class, with Gson's
 * @SerializedName setting the JSON key of each property. Only appId, vipPayPage, months and
 * orderType must be supplied; every other field has a default, mostly null, so a caller sets just
 * what a given purchase needs.
 */
package com.bilibili.vip

import com.bilibili.bson.common.Bson
import com.google.gson.annotations.SerializedName

@Bson
data class VipBuyParams(
        @SerializedName("pay_channel")
        val payChannel: String? = null,
        @SerializedName("appId")
        val appId: String,
        @SerializedName("appSubId")
        val appSubId: String? = null,
        @SerializedName("vip_pay_page")
        val vipPayPage: String,
        @SerializedName("coupon_token")
        val couponId: String? = null,
        @SerializedName("real_channel")
        val realChannel: String? = null,
        @SerializedName("pay_channel_id")
        val payChannelId: Int? = null,
        @SerializedName("months")
        val months: Int,
        @SerializedName("orderType")
        val orderType: Int,
        @SerializedName("dtype")
        val dtype: String = "3",
        @SerializedName("order_report_params")
        val orderReportParams: String? = null,
        @SerializedName("protocol_status")
        val protocolStatus: Int? = null,
        @SerializedName("source_from")
        val sourceFrom: String? = null,
        @SerializedName("pay_from")
        val payFrom: String? = null,
        @SerializedName("merge_pay_and_sign")
        val mergePayAndSign: Long? = null,
        @SerializedName("pay_tips_id")
        val payTipsId: Int? = null,
        @SerializedName("task_id")
        val taskId: Int? = null,
        @SerializedName("unsign_probability")
        val unsignProbability: Float = -1.0f,
        @SerializedName("goodsid")
        val goodsId: String? = null,
        @SerializedName("commodity_type")
        val commodityType: Int? = null,
        @SerializedName("commodity_id")
        val commodityId: String? = null,
        @SerializedName("product_token")
        val additionalItemToken: String? = null,
        @SerializedName("pid")
        val pId: Int? = null,
        @SerializedName("discount_token")
        val discountToken: String? = null,
        @SerializedName("panel_id")
        val panelId: Int? = null,
        //extends param
        val extendParams: Map<String, String> = emptyMap()
)
