/*
 * Routes a scanned QR string by its URI. Links with the app's own scheme go to the scheme handler.
 * When such a link needs login and the user is logged out, it is pushed to the pending schemes and
 * the user is sent home. Links with the bilibili scheme open an external app, and guest-page web
 * links open the guest page. The method returns true only when the code was taken, and false for
 * unknown or malformed input.
 */
package com.bilibili.pangu.qrcode.handler

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.base.router.routeToHome
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.qrcode.QRCodeConstants
import com.bilibili.pangu.scheme.PendingSchemes
import com.bilibili.pangu.scheme.SchemeHandler

class DefaultQRCodeHandler(private val activity: Activity): QRCodeHandler {

    override fun handle(qrCode: String): Boolean {
        val uri = Uri.parse(qrCode)
        return when {
            uri.scheme == "pangu" -> {
                when {
                    SchemeHandler.INSTANCE.valid(uri) -> {
                        // True is returned here because the code counts as accepted, even though
                        // it is not opened yet.
                        if (SchemeHandler.INSTANCE.needLogin(uri) && !PanguAccount.isLogin()) {
                            PendingSchemes.INSTANCE.push(uri)
                            routeToHome(activity)
                            true
                        } else {
                            SchemeHandler.INSTANCE.handle(activity, uri)
                        }
                    }
                    else -> {
                        false
                    }
                }
            }
            uri.scheme == "bilibili" -> {
                // This is an implicit ACTION_VIEW intent. If no installed app can take it, the
                // catch shows a not-installed toast and returns false.
                return try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    true
                } catch (e: ActivityNotFoundException) {
                    // toast
                    activity.showPanguToast(activity.getString(R.string.pangu_detail_use_nft_toast_app_not_install, "Bilibili"))
                    false
                }
            }
            (uri.scheme == "http" || uri.scheme == "https") && uri.host == QRCodeConstants.GUEST_PAGE_HOST && uri.path == "/guest" -> {
                val userId = uri.getQueryParameter("user_id")
                val address = uri.getQueryParameter("address")
                // Both query parameters must be present and non-empty. For example, a link with
                // user_id=1 but no address returns false.
                if (userId.isNullOrEmpty() || address.isNullOrEmpty()) {
                    false
                } else {
                    // The guest-page route returns a Result, and its isSuccess becomes the answer.
                    routeToGuestPage(activity, address, userId).isSuccess
                }
            }
            else -> false
        }
    }
}
