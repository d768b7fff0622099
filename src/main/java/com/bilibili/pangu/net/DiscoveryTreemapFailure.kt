/*
 * Passes a discovery-treemap network failure on to an optional callback; a null callback means it
 * is ignored.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

internal class DiscoveryTreemapFailure(
    private val onFail: ((PanguNetworkException) -> Unit)?,
) : (PanguNetworkException) -> Unit {

    override fun invoke(exception: PanguNetworkException) {
        onFail?.invoke(exception)
    }
}
