/*
 * Adapts a non-null handler into a TransferPreRequestResult function that passes each result
 * straight through to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.TransferPreRequestResult

private class PreRequestTransferSuccessCallback(
    private val onSuccess: (transfer: TransferPreRequestResult) -> Unit
) : (TransferPreRequestResult) -> Unit {
    override fun invoke(transfer: TransferPreRequestResult) {
        onSuccess(transfer)
    }
}
