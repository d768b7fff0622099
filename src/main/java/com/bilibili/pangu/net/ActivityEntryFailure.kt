/*
 * Passes a network failure on to an optional callback; if no callback was given, the failure is
 * ignored.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

internal class ActivityEntryFailure(
    private val onFail: ((PanguNetworkException) -> Unit)?,
) : (PanguNetworkException) -> Unit {

    override fun invoke(exception: PanguNetworkException) {
        onFail?.invoke(exception)
    }
}
