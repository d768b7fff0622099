/*
 * Routes a nullable VisitorSummaryData result: non-null data goes to onSuccess, while null becomes
 * a failure call.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.data.VisitorSummaryData

internal class VisitorSummaryResult(
    private val onSuccess: Function1<VisitorSummaryData, Unit>,
    private val onFail: Function1<PanguNetworkException?, Unit>?
): Function1<VisitorSummaryData?, Unit> {
    override fun invoke(data: VisitorSummaryData?) {
        if (data != null) {
            onSuccess.invoke(data)
        } else {
            // onFail must accept a null exception here, because an empty result carries none; a
            // null onFail skips the call.
            onFail?.invoke(null)
        }
    }
}
