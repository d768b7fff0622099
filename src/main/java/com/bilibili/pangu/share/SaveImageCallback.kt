/*
 * Shows a saving message, loads the activity's image URL as a bitmap, and then saves it through
 * the local sharing request.
 */
package com.bilibili.pangu.share

import com.bilibili.pangu.R
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.support.acquireBitmap

/**
 * 获取存储权限后，加载图片并保存到本地
 */
internal class SaveImageCallback(private val activity: ImageSharingActivity): () -> Unit {
    override fun invoke() {
        activity.loadingDialog().setMessage(activity.getString(R.string.pangu_sharing_saving))
        activity.loadingDialog().show()
        // If loading fails, the saving listener closes the dialog and shows the save-failed toast.
        acquireBitmap(activity, activity.url, onSuccess = { bitmap ->
            activity.localSharing.share(bitmap)
        }, onFailed = {
            activity.savingListener.onFailed(SharingException(0))
        })
    }
}
