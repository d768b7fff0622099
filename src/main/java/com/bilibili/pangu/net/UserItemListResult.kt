/*
 * Routes a nullable UserAssetItems result: non-null data reaches onSuccess, and null is reported
 * as a failure.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.data.UserAssetItems

internal class UserItemListResult(
    private val onSuccess: Function1<UserAssetItems, Unit>,
    private val onFail: Function1<PanguNetworkException?, Unit>?
): Function1<UserAssetItems?, Unit> {
    override fun invoke(data: UserAssetItems?) {
        if (data != null) {
            onSuccess.invoke(data)
        } else {
            // No exception exists for this case, so onFail receives null.
            onFail?.invoke(null)
        }
    }
}
