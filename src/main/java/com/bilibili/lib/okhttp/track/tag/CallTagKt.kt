package com.bilibili.lib.okhttp.track.tag

import okhttp3.c0_2

/**
 * Returns the same receiver, so several attach calls can be chained.
 */
fun c0_2.attachCallTag(callTag: CallTag): c0_2 {
    c(CallTag.KEY, callTag)
    return this
}
