/*
 * Wraps a required callback and forwards each AssetDetailData result to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.AssetDetailData

internal class AssetDetailSuccess(
    private val onSuccess: (AssetDetailData) -> Unit,
) : (AssetDetailData) -> Unit {

    override fun invoke(data: AssetDetailData) {
        onSuccess.invoke(data)
    }
}
