/*
 * Forwards a PanguNetworkException to onFail if it is set; with onFail null, the failure goes
 * nowhere.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.base.api.PanguNetworkException

internal class SeriesAssetsFailure(
    private val onFail: Function1<PanguNetworkException, Unit>?
): Function1<PanguNetworkException, Unit> {
    override fun invoke(t: PanguNetworkException) {
        onFail?.invoke(t)
    }
}
