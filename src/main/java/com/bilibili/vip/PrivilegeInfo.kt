/*
 * Privilege answer: whether it is allowed, and VIP status read from the JSON key is_vip.
 */
package com.bilibili.vip

import com.bilibili.bson.common.Bson
import com.google.gson.annotations.SerializedName

@Bson
data class PrivilegeInfo(
    val allow: Boolean,
    @SerializedName("is_vip")
    val isVip: Boolean,
)
