/*
 * Reads tags back from an untyped tag object: each getter returns null unless the object is a
 * TagMap holding the right type under the matching KEY.
 */
package com.bilibili.lib.okhttp.track.utils

import com.bilibili.lib.okhttp.track.tag.CallTag
import com.bilibili.lib.okhttp.track.tag.QueueTag
import com.bilibili.lib.okhttp.track.tag.RpcTag
import com.bilibili.lib.okhttp.track.tag.TrackTag
import com.bilibili.lib.okhttp.track.tag.TagMap

internal fun getCallTag(tag: Any?): CallTag? {
    return ((tag as? TagMap)?.get(CallTag.KEY) as? CallTag)
}

/**
 * Unlike getTrackTag, returns only the ip, which may itself be null even when a TrackTag is
 * present.
 */
internal fun getIpFromTag(tag: Any?): String? {
    return ((tag as? TagMap)?.get(TrackTag.KEY) as? TrackTag)?.ip
}

internal fun getQueueTag(tag: Any?): QueueTag? {
    return ((tag as? TagMap)?.get(QueueTag.KEY) as? QueueTag)
}

internal fun getRpcTag(tag: Any?): RpcTag? {
    return ((tag as? TagMap)?.get(RpcTag.KEY) as? RpcTag)
}

internal fun getTrackTag(tag: Any?): TrackTag? {
    return ((tag as? TagMap)?.get(TrackTag.KEY) as? TrackTag)
}
