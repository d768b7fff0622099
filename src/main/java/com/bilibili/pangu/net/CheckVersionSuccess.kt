/*
 * Wraps a required callback and forwards every VersionCheckInfo result to it unchanged.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.VersionCheckInfo

internal class CheckVersionSuccess(
    private val onSuccess: (VersionCheckInfo) -> Unit,
) : (VersionCheckInfo) -> Unit {

    override fun invoke(data: VersionCheckInfo) {
        onSuccess.invoke(data)
    }
}
