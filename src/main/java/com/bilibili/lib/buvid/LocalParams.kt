/*
 * Inputs for a local buvid: logger, arithmetic, candidate system ids, rejected buvids.
 */
package com.bilibili.lib.buvid

/**
 * LocalBuvid 所需参数
 */
interface LocalParams {
    val logger: ((String) -> Unit)?
    val arithmetic: Arithmetic?
    val systemIds: List<ISystemId>

    val badBuvids: Set<String>
}
