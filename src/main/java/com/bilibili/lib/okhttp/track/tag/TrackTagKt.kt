package com.bilibili.lib.okhttp.track.tag

import okhttp3.c0_2

/**
 * Returns the receiver; getTrackTag and getIpFromTag read this same key.
 */
fun c0_2.attachTrackTag(trackTag: TrackTag): c0_2 {
    c(TrackTag.KEY, trackTag)
    return this
}
