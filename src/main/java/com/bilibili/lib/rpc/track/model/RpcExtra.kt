package com.bilibili.lib.rpc.track.model

/** What a request's RpcTag carries for tracking. */
data class RpcExtra(
    val tunnel: Tunnel,
    val traceId: String? = null,
    val downgrade: Boolean = false,
    val persistent: Boolean = false,
    val sample: Float? = null,
    val logicalUrl: String? = null,
    val zone: String? = null,
    val xtraceId: String? = null,
    val extras: Map<String, String>? = null
)
