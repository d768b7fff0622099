/*
 * Adapts an optional handler into a PanguNetworkException function; invoking it forwards the
 * exception, or does nothing if null.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

private class RequestTransferFailureCallback(
    private val onFail: ((exception: PanguNetworkException) -> Unit)?
) : (PanguNetworkException) -> Unit {
    override fun invoke(exception: PanguNetworkException) {
        onFail?.invoke(exception)
    }
}
