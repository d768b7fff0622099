/*
 * Wraps a required callback and forwards each MedalGroupList result to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.MedalGroupList

internal class MedalGroupListSuccess(
    private val onSuccess: (MedalGroupList) -> Unit,
) : (MedalGroupList) -> Unit {

    override fun invoke(data: MedalGroupList) {
        onSuccess.invoke(data)
    }
}
