/*
 * Adapts onSuccess as a Function1 so that each MedalItemList result goes directly to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.MedalItemList

internal class MedalItemListSuccess(
    private val onSuccess: Function1<MedalItemList, Unit>
): Function1<MedalItemList, Unit> {
    override fun invoke(t: MedalItemList) {
        onSuccess.invoke(t)
    }
}
