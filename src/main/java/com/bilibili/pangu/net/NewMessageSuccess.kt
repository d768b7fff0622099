/*
 * Delegates each NewMessage result directly to the wrapped onSuccess callback.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.NewMessage

internal class NewMessageSuccess(
    private val onSuccess: Function1<NewMessage, Unit>
): Function1<NewMessage, Unit> {
    override fun invoke(t: NewMessage) {
        onSuccess.invoke(t)
    }
}
