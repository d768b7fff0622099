package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.data.UserAssetsByItem

internal class AssetsByItemResult(
    private val onSuccess: (UserAssetsByItem) -> Unit,
    private val onFail: ((PanguNetworkException?) -> Unit)?,
) : (UserAssetsByItem?) -> Unit {

    override fun invoke(data: UserAssetsByItem?) {
        // A missing item is reported as a failure without an exception
        data?.let {
            onSuccess.invoke(it)
        } ?: let {
            onFail?.invoke(null)
        }
    }
}
