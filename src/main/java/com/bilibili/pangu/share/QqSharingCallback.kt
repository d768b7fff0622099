/*
 * Hands an already loaded bitmap to the activity's QQ sharing request.
 */
package com.bilibili.pangu.share

import android.graphics.Bitmap

/**
 * 向QQ发起分享该图片
 */
internal class QqSharingCallback(private val activity: ImageSharingActivity): (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        activity.qqSharing.share(bitmap)
    }
}
