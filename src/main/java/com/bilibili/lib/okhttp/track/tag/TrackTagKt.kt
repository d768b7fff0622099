/*
 * Puts the TrackTag under TrackTag.KEY and returns this map for chaining.
 */
@file:JvmName("TrackTagKt")

package com.bilibili.lib.okhttp.track.tag

fun TagMap.attachTrackTag(trackTag: TrackTag): TagMap {
    put(TrackTag.KEY, trackTag)
    return this
}
