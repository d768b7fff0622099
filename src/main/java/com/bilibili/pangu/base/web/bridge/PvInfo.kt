package com.bilibili.pangu.base.web.bridge

/**
 * Description: pv info struct.
 */
data class PvInfo(
        val eventId: String,
        val paramsMap: Map<String, Any>,
)
