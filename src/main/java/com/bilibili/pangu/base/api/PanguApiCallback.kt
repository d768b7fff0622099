/*
 * Splits responses wrapped in GeneralResponse into onSucceed and onFail calls. Code 0 passes the
 * data to onSucceed, and any other code becomes a business exception. Transport errors become a
 * PanguNetworkException with code -1 for connection-type failures and -1000 otherwise. Failures
 * are toasted unless autoToast is overridden to return false. Code 12009903 also clears the stored
 * token and shows at most one logout dialog over the top activity, guarded by a flag shared by
 * every instance.
 */
package com.bilibili.pangu.base.api

import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.BiliApiCallback
import com.bilibili.okretro.GeneralResponse
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToHomeUser
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.utils.PanguActivityLifeCycleCallback
import tv.danmaku.android.log.BLog

abstract class PanguApiCallback<T> : BiliApiCallback<GeneralResponse<T>>() {

    abstract fun onSucceed(data: T)

    abstract fun onFail(e: PanguNetworkException?)

    open fun autoToast(): Boolean {
        return true
    }

    private fun toBizException(response: GeneralResponse<T>): PanguNetworkBizException {
        return PanguNetworkBizException(response.code, response.message, null)
    }

    /**
     * For example, an UnknownHostException becomes code -1, which toastExcept turns into the
     * network string; any other throwable becomes -1000 and is kept as the cause.
     */
    private fun toNetworkException(e: Throwable?): PanguNetworkException? {
        if (e == null) return null
        return PanguNetworkException(
            if (e.isNoNetwork()) -1 else -1000,
            e.message,
            e
        )
    }

    override fun onError(e: Throwable?) {
        val pe = toNetworkException(e)
        if (autoToast()) {
            // pe is null when e is null; the nullable-receiver toastExcept then does nothing, and
            // onFail receives null.
            pe.toastExcept()
        }
        onFail(pe)
    }

    override fun onSuccess(response: GeneralResponse<T>) {
        if (response.code == 0) {
            try {
                // An exception thrown by a subclass's onSucceed goes through onError, so it is
                // toasted and reaches onFail as -1000, or -1 for a connection-type exception.
                onSucceed(response.data)
            } catch (t: Throwable) {
                onError(t)
            }
        } else {
            val e = toBizException(response)
            if (e.code == 12009903) {
                // try to logout
                PanguAccount.clearAccountToken()
                BLog.w("PanguApiCallback", "logout since code is 12009903")
                val topActivity = PanguActivityLifeCycleCallback.topActivity
                val activity = topActivity?.get()
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    // The flag is shared by every callback instance, so several requests failing
                    // with 12009903 raise a single dialog. Only the confirm button resets the
                    // flag, and the dialog cannot be cancelled, so that button is the only way to
                    // close it.
                    if (!isDialogShowing) {
                        isDialogShowing = true
                        SimpleNoticeDialog.Builder(activity)
                            .positiveBtnName("确认")
                            .positiveTextColor(Foundation.instance().app.resources.getColor(R.color.CR_8358FF))
                            .listener {
                                routeToHomeUser(Foundation.instance().app)
                                it.dismiss()
                                isDialogShowing = false
                            }
                            .title(Foundation.instance().app.getString(R.string.logout_dialog_title))
                            .subtitle(response.message.toString())
                            .build().apply {
                                setCancelable(false)
                                show()
                            }
                    }
                }

            }
            if (autoToast()) {
                // 12009903 is excluded because the dialog already informs the user; other business
                // codes toast the server message.
                e.toastExcept(12009903)
            }
            onFail(e)
        }
    }

    // 针对  token过期的情况  禁止多个弹窗的提示
    companion object {
        @Volatile
        private var isDialogShowing = false
    }
}
