/*
 * Contract for reporting an ad UI event keyed by an adCb string.
 */
package com.bilibili.moduleservice.ad

interface AdUIReportService {
    fun uiReport(adCb: String, extraInfo: Map<String, Any>? = null)
}
