package com.bilibili.pangu.scheme

import android.content.Context
import android.net.Uri
import com.bilibili.pangu.base.router.routeToTransferNotification

class TransferNotificationSchemeInterceptor : SchemeInterceptor {

    override fun valid(uri: Uri): Boolean {
        return uri.scheme == "pangu" &&
                uri.host == "notification" &&
                uri.path == "/transfer"
    }

    /**
     * Re-checks valid, so a uri that does not match returns false without routing.
     */
    override fun handle(context: Context, uri: Uri): Boolean {
        return if (valid(uri)) {
            routeToTransferNotification(context)
            true
        } else false
    }

    /**
     * Every uri passed here is reported as needing login.
     */
    override fun needLogin(uri: Uri): Boolean {
        return true
    }

}
