/*
 * Puts the RpcTag under RpcTag.KEY and returns this map for chaining.
 */
@file:JvmName("RpcTagKt")

package com.bilibili.lib.okhttp.track.tag

fun TagMap.attachRpcTag(rpcTag: RpcTag): TagMap {
    put(RpcTag.KEY, rpcTag)
    return this
}
