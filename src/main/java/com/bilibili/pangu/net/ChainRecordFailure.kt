/*
 * Forwards a chain-record network failure to the optional callback; a null callback leaves the
 * failure unhandled.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

internal class ChainRecordFailure(
    private val onFail: ((PanguNetworkException) -> Unit)?,
) : (PanguNetworkException) -> Unit {

    override fun invoke(exception: PanguNetworkException) {
        onFail?.invoke(exception)
    }
}
