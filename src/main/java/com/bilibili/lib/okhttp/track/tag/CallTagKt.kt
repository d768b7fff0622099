/*
 * Puts the CallTag under CallTag.KEY and returns this map for chaining.
 */
@file:JvmName("CallTagKt")

package com.bilibili.lib.okhttp.track.tag

fun TagMap.attachCallTag(callTag: CallTag): TagMap {
    put(CallTag.KEY, callTag)
    return this
}
