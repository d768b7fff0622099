package com.bilibili.pangu.share

import com.bilibili.pangu.R
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog

/**
 * 请求读写权限后，如果被拒绝，弹出引导设置界面
 */
internal class StoragePermissionCallback(private val activity: ImageSharingActivity) : (Boolean) -> Unit {
    override fun invoke(isForeverDenied: Boolean) {
        // The settings dialog appears only when the permission is denied for good.
        if (isForeverDenied) {
            activity.showCustomRequestPermissionDialog(
                activity.getString(R.string.pangu_request_storage_permission_content)
            )
        }
    }
}
