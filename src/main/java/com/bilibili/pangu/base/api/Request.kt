package com.bilibili.pangu.base.api

import com.bilibili.okretro.GeneralResponse
import com.bilibili.okretro.call.BiliCall

fun <T> BiliCall<GeneralResponse<T>>.request(
    onSuccess: (T) -> Unit,
    onFailure: ((PanguNetworkException?) -> Unit)? = null,
    autoToast: Boolean? = null
): PanguRequest {
    // The returned handle's cancel cancels the underlying call.
    val request = object : PanguRequest() {
        override fun cancel() {
            this@request.cancel()
        }
    }
    // requesting is set before enqueue, so the caller sees it as soon as this function returns.
    request.requesting = true
    this.enqueue(object : PanguApiCallback<T>() {
        override fun onSucceed(data: T) {
            // Flags are updated before the caller's callback runs, so the callback sees the final
            // state.
            request.requesting = false
            request.success = true
            onSuccess(data)
        }

        override fun onFail(e: PanguNetworkException?) {
            request.requesting = false
            request.success = false
            onFailure?.invoke(e)
        }

        override fun autoToast(): Boolean {
            // A null autoToast keeps PanguApiCallback's default, which is true.
            return autoToast ?: super.autoToast()
        }
    })
    return request
}
