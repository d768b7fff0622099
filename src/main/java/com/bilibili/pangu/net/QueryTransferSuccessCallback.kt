/*
 * Wraps a non-null handler as a TransferQueryData function, forwarding every result to it
 * unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.TransferQueryData

private class QueryTransferSuccessCallback(
    private val onSuccess: (transfer: TransferQueryData) -> Unit
) : (TransferQueryData) -> Unit {
    override fun invoke(transfer: TransferQueryData) {
        onSuccess(transfer)
    }
}
