/*
 * Wraps a required callback and forwards each HotSeriesData result to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.HotSeriesData

internal class HotSeriesSuccess(
    private val onSuccess: (HotSeriesData) -> Unit,
) : (HotSeriesData) -> Unit {

    override fun invoke(data: HotSeriesData) {
        onSuccess.invoke(data)
    }
}
