/*
 * Forwards each NewestSeriesData result to onSuccess, which is required here, unlike the nullable
 * failure callbacks.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.NewestSeriesData

internal class NewestSeriesSuccess(
    private val onSuccess: Function1<NewestSeriesData, Unit>
): Function1<NewestSeriesData, Unit> {
    override fun invoke(t: NewestSeriesData) {
        onSuccess.invoke(t)
    }
}
