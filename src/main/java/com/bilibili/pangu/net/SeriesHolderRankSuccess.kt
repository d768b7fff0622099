/*
 * Adapts a required onSuccess callback to Function1 so that each SeriesHolderRankData result is
 * delivered to it directly.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.SeriesHolderRankData

internal class SeriesHolderRankSuccess(
    private val onSuccess: Function1<SeriesHolderRankData, Unit>
): Function1<SeriesHolderRankData, Unit> {
    override fun invoke(data: SeriesHolderRankData) {
        onSuccess.invoke(data)
    }
}
