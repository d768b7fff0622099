/*
 * Lists the transports a tracked request can use; OKHTTP is its one constant.
 */
package com.bilibili.lib.rpc.track.model

/** The transport a request travels on. */
enum class Tunnel {
    OKHTTP
}
