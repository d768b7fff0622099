/*
 * Adapts onSuccess as a Function1 that hands each UPowerTimeInfo result straight through.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.UPowerTimeInfo

internal class UPowerTimeInfoSuccess(
    private val onSuccess: Function1<UPowerTimeInfo, Unit>
): Function1<UPowerTimeInfo, Unit> {
    override fun invoke(t: UPowerTimeInfo) {
        onSuccess.invoke(t)
    }
}
