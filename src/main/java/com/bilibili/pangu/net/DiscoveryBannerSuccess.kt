/*
 * Wraps a required callback as a function object and hands each DiscoveryBannerData result to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.DiscoveryBannerData

internal class DiscoveryBannerSuccess(
    private val onSuccess: (DiscoveryBannerData) -> Unit,
) : (DiscoveryBannerData) -> Unit {

    override fun invoke(data: DiscoveryBannerData) {
        onSuccess.invoke(data)
    }
}
