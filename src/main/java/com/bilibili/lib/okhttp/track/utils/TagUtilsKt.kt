package com.bilibili.lib.okhttp.track.utils

import com.bilibili.lib.okhttp.track.tag.CallTag
import com.bilibili.lib.okhttp.track.tag.QueueTag
import com.bilibili.lib.okhttp.track.tag.RpcTag
import com.bilibili.lib.okhttp.track.tag.TrackTag
import okhttp3.c0_2

/**
 * Null when tag is not a c0_2 or holds no CallTag.
 */
internal fun getCallTag(tag: Any?): CallTag? {
    return ((tag as? c0_2)?.a(CallTag.KEY) as? CallTag)
}

/**
 * Null if no TrackTag is attached or its ip was never set.
 */
internal fun getIpFromTag(tag: Any?): String? {
    return ((tag as? c0_2)?.a(TrackTag.KEY) as? TrackTag)?.ip
}

internal fun getQueueTag(tag: Any?): QueueTag? {
    return ((tag as? c0_2)?.a(QueueTag.KEY) as? QueueTag)
}

internal fun getRpcTag(tag: Any?): RpcTag? {
    return ((tag as? c0_2)?.a(RpcTag.KEY) as? RpcTag)
}

internal fun getTrackTag(tag: Any?): TrackTag? {
    return ((tag as? c0_2)?.a(TrackTag.KEY) as? TrackTag)
}
