/*
 * Offers a share sheet for an image that the host supplies, then shares it to QQ or Weibo, or
 * saves it locally after a storage permission check. The constructor builds the loading dialog,
 * the share dialog, two result listeners and the sharing requests. After that, showShareDialog is
 * the only public entry point. Each choice closes the share dialog, shows the loading dialog, asks
 * onRequestBitmap for the image and passes it to the matching request. That request's listener
 * later dismisses the loading dialog and shows a toast.
 */
package com.bilibili.pangu.share

import android.graphics.Bitmap
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bilibili.pangu.R
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.share.builder.PanguSharing
import com.bilibili.pangu.base.share.builder.SharingListener
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.ui.dialog.PanguToastDialog
import com.bilibili.pangu.base.utils.requestStoragePermissions
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog
import com.bilibili.pangu.support.WalletReporter

/**
 * onRequestBitmap receives a consumer and must call it with the bitmap. If it never does, nothing
 * in this class dismisses the loading dialog.
 */
class SharingHelper(private val activity: AppCompatActivity, onRequestBitmap: ((Bitmap) -> Unit) -> Unit) {
    private val shareDialog: ShareDialog
    private val sharingListener: SharingListener
    private val savingListener: SharingListener
    private val loadingDialog: PanguToastDialog
    private val qqSharing: ImageSharingRequest
    private val weiboSharing: ImageSharingRequest
    private val localSharing: ImageSharingRequest


    init {
        // Outside touches do not close it, but it stays cancelable, so the user can still leave a
        // stalled wait.
        loadingDialog = PanguToastDialog(activity).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
        // The click handlers call shareToQq, shareToWeibo and shareToLocal, whose requests are
        // assigned further down in init. This works because the handlers only run after the dialog
        // is shown, once construction has finished.
        shareDialog = ShareDialog(activity).apply {
            setOnQQClickListener {
                dismiss()
                loadingDialog.setMessage(context.getString(R.string.pangu_sharing_preparing))
                loadingDialog.show()
                onRequestBitmap {
                    shareToQq(it)
                }
            }
            setOnWeiboClickListener {
                dismiss()
                loadingDialog.setMessage(context.getString(R.string.pangu_sharing_preparing))
                loadingDialog.show()
                onRequestBitmap {
                    shareToWeibo(it)
                }
            }
            // Unlike the other choices, the loading dialog appears only after permission is
            // granted. The click is reported on every save tap, whatever the permission outcome.
            setOnSaveImageClickListener {
                dismiss()
                activity.requestStoragePermissions({
                    loadingDialog.setMessage(context.getString(R.string.pangu_sharing_saving))
                    loadingDialog.show()
                    onRequestBitmap {
                        shareToLocal(it)
                    }
                }, {
                    // Only a true flag leads to the permission guidance dialog; false simply
                    // returns.
                    if (it) {
                        activity.showCustomRequestPermissionDialog(activity.getString(R.string.pangu_request_storage_permission_content))
                    }
                })
                // 打点
                WalletReporter.reportWebShareAlbumClick()
            }
        }
        // The four share-target requests all use this listener, so each one shows the same generic
        // toasts.
        sharingListener = object : SharingListener {
            override fun onFailed(e: SharingException) {
                loadingDialog.dismiss()
                PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_failed), Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onSuccess() {
                loadingDialog.dismiss()
                PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_success), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Only the local request uses this listener, so saving shows its own success and failure
        // text.
        savingListener = object : SharingListener {
            override fun onFailed(e: SharingException) {
                loadingDialog.dismiss()
                PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_save_failed), Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onSuccess() {
                loadingDialog.dismiss()
                PanguToast.makeText(activity, activity.getString(R.string.pangu_sharing_save_success), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        PanguSharing.INSTANCE.with(activity)
            .target(PanguSharing.Target.WECHAT_FRIENDS)
            .typeImage()
            .listener(sharingListener)

        PanguSharing.INSTANCE.with(activity)
            .target(PanguSharing.Target.WECHAT_MOMENTS)
            .typeImage()
            .listener(sharingListener)
        // Built once here and reused for every share to that target.
        qqSharing =
            PanguSharing.INSTANCE.with(activity)
                .target(PanguSharing.Target.QQ)
                .typeImage()
                .listener(sharingListener)
        weiboSharing = PanguSharing.INSTANCE.with(activity)
            .target(PanguSharing.Target.WEIBO)
            .typeImage()
            .listener(sharingListener)
        localSharing =
            PanguSharing.INSTANCE.with(activity)
                .target(PanguSharing.Target.LOCAL)
                .typeImage()
                .listener(savingListener)
    }

    private fun shareToLocal(bitmap: Bitmap) {
        localSharing.share(bitmap)
    }

    private fun shareToQq(bitmap: Bitmap) {
        qqSharing.share(bitmap)
    }

    private fun shareToWeibo(bitmap: Bitmap) {
        weiboSharing.share(bitmap)
    }

    /**
     * Constructing the helper shows nothing; the share dialog appears only when this is called.
     */
    fun showShareDialog() {
        shareDialog.show()
    }
}
