package com.bilibili.pangu.scheme.interceptor

import android.content.Context
import android.net.Uri
import com.bilibili.pangu.base.router.routeToTransferNotification

/**
 * 处理跳转到转账通知页面的 URI
 * 示例: pangu://notification/transfer
 *
 */
class TransferNotificationSchemeInterceptor : SchemeInterceptor {

    override fun handle(context: Context, uri: Uri): Boolean {
        return if (valid(uri)) {
            routeToTransferNotification(context)
            true
        } else {
            false
        }
    }

    override fun valid(uri: Uri): Boolean {
        return uri.scheme == "pangu"
                && uri.host == "notification"
                && uri.path == "/transfer"
    }

    override fun needLogin(uri: Uri): Boolean {
        return true
    }

}
