/*
 * Puts the QueueTag under QueueTag.KEY and returns this map for chaining.
 */
@file:JvmName("QueueTagKt")

package com.bilibili.lib.okhttp.track.tag

fun TagMap.attachQueueTag(queueTag: QueueTag): TagMap {
    put(QueueTag.KEY, queueTag)
    return this
}
