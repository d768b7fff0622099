/*
 * Maps a VisitorSummaryData onto the view models for the user header and the tab bar, putting
 * empty strings, an empty list or 0 in place of missing fields. The user model can also carry a
 * third-party button whose click action is built here as a lambda over that button's data.
 */
package com.bilibili.pangu.guest

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.data.VisitorSummaryData
import com.bilibili.pangu.guest.module.TabModule
import com.bilibili.pangu.guest.module.UserModule

fun VisitorSummaryData.toUserVM(): UserModule.ViewModel {
    // Only the first button is considered, and only when its show flag is true. Otherwise the
    // model's button is null.
    val thirdButton = userInfo?.buttons?.getOrNull(0)?.takeIf { it.show }
    return UserModule.ViewModel(
        userInfo?.avatar ?: "",
        userInfo?.nickName ?: "",
        totalBadgeCount,
        userInfo?.tags ?: emptyList(),
        userInfo?.nftSummaryStr ?: "",
        thirdButton?.let { button ->
            UserModule.ViewModel.ThirdPartyButton(button.icon.orEmpty(), button.desc.orEmpty()) { context: Context ->
                if (button.actionType == 0L) {
                    // actionType 0 opens the url with an ACTION_VIEW intent, and a toast is shown
                    // when no activity can handle it. A null url does nothing.
                    try {
                        button.actionParams?.url?.let { url ->
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    } catch (e: ActivityNotFoundException) {
                        showPanguToast(context, R.string.pangu_guest_third_app_not_install)
                    }
                } else if (button.actionType == 1L) {
                    // actionType 1 goes through routeToWeb, passing an empty string for a null
                    // url. Any other actionType does nothing.
                    routeToWeb(
                        context, button.actionParams?.url ?: ""
                    )
                }
            }
        }
    )
}

/**
 * A missing assetInfo gives a hold count of 0, and a missing npcExplorerLink gives an empty
 * string.
 */
fun VisitorSummaryData.toTabVM(): TabModule.ViewModel {
    return TabModule.ViewModel(
        assetInfo?.totalHoldCount ?: 0L,
        npcExplorerLink ?: "",
    )
}
