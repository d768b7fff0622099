/*
 * Wraps a required callback and forwards each ChainRecord to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.ChainRecord

internal class ChainRecordSuccess(
    private val onSuccess: (ChainRecord) -> Unit,
) : (ChainRecord) -> Unit {

    override fun invoke(data: ChainRecord) {
        onSuccess.invoke(data)
    }
}
