/*
 * Wraps a required callback as a function object and hands each DiscoveryTreemapData result to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.DiscoveryTreemapData

internal class DiscoveryTreemapSuccess(
    private val onSuccess: (DiscoveryTreemapData) -> Unit,
) : (DiscoveryTreemapData) -> Unit {

    override fun invoke(data: DiscoveryTreemapData) {
        onSuccess.invoke(data)
    }
}
