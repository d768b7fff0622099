/*
 * Wraps a required callback as a function object and hands each ActivityEntryData result straight
 * to it.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.ActivityEntryData

internal class ActivityEntrySuccess(
    private val onSuccess: (ActivityEntryData) -> Unit,
) : (ActivityEntryData) -> Unit {

    override fun invoke(data: ActivityEntryData) {
        onSuccess.invoke(data)
    }
}
