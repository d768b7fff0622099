/*
 * Wraps onSuccess as a Function1 and passes each SeriesAssetsData result to it as received.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.SeriesAssetsData

internal class SeriesAssetsSuccess(
    private val onSuccess: Function1<SeriesAssetsData, Unit>
): Function1<SeriesAssetsData, Unit> {
    override fun invoke(data: SeriesAssetsData) {
        onSuccess.invoke(data)
    }
}
