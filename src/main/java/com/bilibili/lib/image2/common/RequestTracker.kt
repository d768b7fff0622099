/*
 * Keeps a process-wide map from request id to tag for measure requests; adding the same id again
 * overwrites its tag.
 */
package com.bilibili.lib.image2.common

/**
 * 图片请求跟踪
 */
object RequestTracker {

    private val measureRequestMap = mutableMapOf<Int, String?>()

    fun addMeasureRequest(requestId: Int, tag: String?) {
        measureRequestMap[requestId] = tag
    }

    /**
     * An unregistered id reads as null, so it matches when tag is null.
     */
    fun containsMeasureRequest(requestId: Int, tag: String?): Boolean {
        return measureRequestMap[requestId] == tag
    }

    fun removeMeasureRequest(requestId: Int) {
        measureRequestMap.remove(requestId)
    }
}
