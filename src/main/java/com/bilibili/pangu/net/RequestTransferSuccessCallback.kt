/*
 * Wraps a non-null handler as a TransferRequestResult function, forwarding every result to it
 * unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.TransferRequestResult

private class RequestTransferSuccessCallback(
    private val onSuccess: (transfer: TransferRequestResult) -> Unit
) : (TransferRequestResult) -> Unit {
    override fun invoke(transfer: TransferRequestResult) {
        onSuccess(transfer)
    }
}
