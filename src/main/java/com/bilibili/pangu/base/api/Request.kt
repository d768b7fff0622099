package com.bilibili.pangu.base.api

import com.bilibili.okretro.GeneralResponse
import com.bilibili.okretro.call.BiliCall

fun <T> BiliCall<GeneralResponse<T>>.request(
    onSuccess: (T) -> Unit,
    onFailure: ((PanguNetworkException) -> Unit)? = null,
    autoToast: Boolean? = null
): PanguRequest {
    // The returned handle's cancel cancels the underlying call.
    val request = object : PanguRequest() {
        override fun cancel() {
            this@request.cancel()
        }
    }
    // requesting is set before enqueue, so the caller sees it as soon as this function returns.
    request.`setRequesting$base_release`(true)
    this.enqueue(object : PanguApiCallback<T>() {
        override fun onSucceed(data: T) {
            // Flags are updated before the caller's callback runs, so the callback sees the final
            // state.
            request.`setRequesting$base_release`(false)
            request.`setSuccess$base_release`(true)
            onSuccess(data)
        }

        override fun onFail(e: PanguNetworkException?) {
            request.`setRequesting$base_release`(false)
            request.`setSuccess$base_release`(false)
            // A failure without an exception is passed on as an unknown error (-1000).
            onFailure?.invoke(e ?: PanguNetworkException(-1000, null, null))
        }

        override fun autoToast(): Boolean {
            // A null autoToast keeps PanguApiCallback's default, which is true.
            return autoToast ?: super.autoToast()
        }
    })
    return request
}

/**
 * Sends [api] and hands the response's data to [onSuccess], or the failure to [onFailure].
 * [silent] true keeps failures from being toasted.
 */
@JvmName("requestOf")
fun <T> request(
    api: BiliCall<GeneralResponse<T>>,
    onSuccess: (T) -> Unit,
    onFailure: ((PanguNetworkException) -> Unit)? = null,
    silent: Boolean? = null
): PanguRequest = api.request(onSuccess, onFailure, silent?.let { !it })
