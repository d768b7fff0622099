/*
 * Forwards an asset-detail network failure to the optional callback; when none was supplied,
 * nothing happens.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

internal class AssetDetailFailure(
    private val onFail: ((PanguNetworkException) -> Unit)?,
) : (PanguNetworkException) -> Unit {

    override fun invoke(exception: PanguNetworkException) {
        onFail?.invoke(exception)
    }
}
