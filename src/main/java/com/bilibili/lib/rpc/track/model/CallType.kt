/*
 * Lists the kinds of tracked call; IMAGE is its one constant.
 */
package com.bilibili.lib.rpc.track.model

/** What a call fetches. */
enum class CallType {
    IMAGE
}
