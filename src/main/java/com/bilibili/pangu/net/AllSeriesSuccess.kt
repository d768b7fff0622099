/*
 * Wraps a required callback and forwards every AllSeriesData result to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.AllSeriesData

internal class AllSeriesSuccess(
    private val onSuccess: (AllSeriesData) -> Unit,
) : (AllSeriesData) -> Unit {

    override fun invoke(data: AllSeriesData) {
        onSuccess.invoke(data)
    }
}
