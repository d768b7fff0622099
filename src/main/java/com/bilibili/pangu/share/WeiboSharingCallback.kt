/*
 * Hands an already loaded bitmap to the activity's Weibo sharing request, and does nothing else.
 */
package com.bilibili.pangu.share

import android.graphics.Bitmap

/**
 * 向新浪微博发起分享该图片
 */
internal class WeiboSharingCallback(private val activity: ImageSharingActivity): (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        activity.weiboSharing.share(bitmap)
    }
}
