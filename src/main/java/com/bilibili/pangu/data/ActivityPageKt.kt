/*
 * Turns a nullable ActivityPage into a click action that takes a Context. The page URL is decoded
 * once, and then pageType picks one of four launchers that open that URL. Any other type, or a
 * null page, gives null.
 */
@file:JvmName("ActivityPageKt")

package com.bilibili.pangu.data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.base.router.routeToBrowser
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.showPanguToast

/**
 * Returns null both for a null receiver and for an unknown pageType, so a caller can read null as
 * no action.
 */
fun ActivityPage?.buildAction(): ((Context) -> Unit)? {
    return this?.run {
        // Uri.decode undoes percent-encoding, so an encoded value such as a%2Fb becomes a/b before
        // it is parsed or routed.
        val url = Uri.decode(pageUrl)
        when (pageType) {
            ActivityPage.TYPE_APP -> fun(context: Context) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    context.showPanguToast(context.getString(R.string.pangu_detail_use_nft_toast_app_not_install, appName))
                }
            }
            ActivityPage.TYPE_BROWSER -> fun(context: Context) { context.routeToBrowser(url) }
            ActivityPage.TYPE_H5 -> fun(context: Context) { context.routeToWeb(url) }
            ActivityPage.TYPE_UPC -> fun(context: Context) { context.routeTo(url) }
            else -> null
        }
    }
}
