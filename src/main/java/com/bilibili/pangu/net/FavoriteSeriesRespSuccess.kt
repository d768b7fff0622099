/*
 * Wraps a required callback as a function object and hands each FavoriteSeriesResp result to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.FavoriteSeriesResp

internal class FavoriteSeriesRespSuccess(
    private val onSuccess: (FavoriteSeriesResp) -> Unit,
) : (FavoriteSeriesResp) -> Unit {

    override fun invoke(data: FavoriteSeriesResp) {
        onSuccess.invoke(data)
    }
}
