/*
 * Wraps a success callback so that each GmCountData result is passed straight on to onSuccess.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.GmCountData

internal class GoodMorningSuccess(
    private val onSuccess: Function1<GmCountData, Unit>
): Function1<GmCountData, Unit> {
    override fun invoke(t: GmCountData) {
        onSuccess.invoke(t)
    }
}
