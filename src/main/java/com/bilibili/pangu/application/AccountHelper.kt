/*
 * Refreshes the account token only when someone is logged in, posting the work to HandlerThreads
 * handler 2; success is ignored and errors are logged.
 */
package com.bilibili.pangu.application

import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.pangu.base.account.PanguAccount
import tv.danmaku.android.log.BLog

object AccountHelper {
    private const val TAG = "AccountHelper"

    fun init() {
        if (PanguAccount.isLogin()) {
            HandlerThreads.getHandler(2).post {
                PanguAccount.refreshToken({}, { t ->
                    BLog.e(TAG, t)
                })
            }
        }
    }
}
