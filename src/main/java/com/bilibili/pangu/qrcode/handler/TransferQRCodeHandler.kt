/*
 * Accepts the same guest-page web links as the default handler, but instead of navigating it
 * returns the scanned address to the calling activity as an OK result. Any other input yields
 * false.
 */
package com.bilibili.pangu.qrcode.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bilibili.pangu.qrcode.QRCodeConstants

class TransferQRCodeHandler(private val activity: Activity): QRCodeHandler {

    override fun handle(qrCode: String): Boolean {
        val uri = Uri.parse(qrCode)
        return when {
            (uri.scheme == "http" || uri.scheme == "https")
                    && uri.host == QRCodeConstants.GUEST_PAGE_HOST
                    && uri.path == "/guest" -> {
                val userId = uri.getQueryParameter("user_id")
                val address = uri.getQueryParameter("address")
                if (userId.isNullOrEmpty() || address.isNullOrEmpty()) {
                    false
                } else {
                    // Only the address goes into the result, under result_key_scan_qrcode; user_id
                    // is checked but not returned.
                    Intent().apply {
                        putExtra("result_key_scan_qrcode", address)
                    }.also {
                        // setResult does not finish the activity; the result is delivered once the
                        // activity finishes.
                        activity.setResult(Activity.RESULT_OK, it)
                    }
                    true
                }
            }
            else -> false
        }
    }
}
