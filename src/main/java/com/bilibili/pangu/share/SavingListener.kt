/*
 * Reports the result of a local image save. Each callback first dismisses the activity's loading
 * dialog and then shows a save-success or save-failed toast.
 */
package com.bilibili.pangu.share

import android.widget.Toast

import com.bilibili.pangu.R
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.SharingListener
import com.bilibili.pangu.base.ui.PanguToast

/**
 * 保存到本地监听器。本身和分享失败逻辑一样，不过为了适配文案，独立出来
 */
internal class SavingListener(private val activity: ImageSharingActivity) : SharingListener {
    /**
     * The exception is not read, so every kind of failure shows the same message.
     */
    override fun onFailed(e: SharingException) {
        activity.loadingDialog().dismiss()
        PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_save_failed), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Dismissing the dialog first keeps it from staying over the toast.
     */
    override fun onSuccess() {
        activity.loadingDialog().dismiss()
        PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_save_success), Toast.LENGTH_SHORT)
            .show()
    }
}
