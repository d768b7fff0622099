/*
 * Wraps a required onSuccess callback and passes every TransferStatus result to it as is.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.TransferStatus

internal class TransferStatusSuccess(
    private val onSuccess: Function1<TransferStatus, Unit>
): Function1<TransferStatus, Unit> {
    override fun invoke(data: TransferStatus) {
        onSuccess.invoke(data)
    }
}
