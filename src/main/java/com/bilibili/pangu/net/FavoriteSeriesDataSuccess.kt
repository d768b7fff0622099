/*
 * Wraps a required callback as a function object and hands each FavoriteSeriesData result to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.FavoriteSeriesData

internal class FavoriteSeriesDataSuccess(
    private val onSuccess: (FavoriteSeriesData) -> Unit,
) : (FavoriteSeriesData) -> Unit {

    override fun invoke(data: FavoriteSeriesData) {
        onSuccess.invoke(data)
    }
}
