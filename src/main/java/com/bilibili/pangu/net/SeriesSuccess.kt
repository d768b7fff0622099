/*
 * Forwards each SeriesData result straight to the wrapped onSuccess callback.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.SeriesData

internal class SeriesSuccess(
    private val onSuccess: Function1<SeriesData, Unit>
): Function1<SeriesData, Unit> {
    override fun invoke(t: SeriesData) {
        onSuccess.invoke(t)
    }
}
