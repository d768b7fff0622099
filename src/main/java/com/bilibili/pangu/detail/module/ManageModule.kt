/*
 * Handles back, image download, transfer and avatar actions on the detail page by listening for
 * messages that other modules send. holdData should be called with the current item before these
 * messages arrive, because each receiver reads itemId and assetData at the moment it runs. Until
 * then, itemId is empty and assetData is null, so download and transfer do nothing and the avatar
 * route gets an empty image. The loading dialog and transfer manager are built lazily on first
 * use. setIsInTransfer and setTransferToAddress pass outside state through to that same transfer
 * manager.
 */
package com.bilibili.pangu.detail.module

import androidx.appcompat.app.AppCompatActivity
import com.bilibili.pangu.R
import com.bilibili.pangu.base.download.media.MediaDownloadManager
import com.bilibili.pangu.base.module.Module
import com.bilibili.pangu.base.router.routeToCropAvatar
import com.bilibili.pangu.base.ui.dialog.PanguLoadingDialog
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.requestStoragePermissions
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.detail.message.BackMessage
import com.bilibili.pangu.detail.message.DownloadMessage
import com.bilibili.pangu.detail.message.SetAvatarMessage
import com.bilibili.pangu.detail.message.TransferFailMessage
import com.bilibili.pangu.detail.message.TransferMessage
import com.bilibili.pangu.transfer.TransferManager

/**
 * 详情页管理类
 * 管理返回、下载、转赠与设置头像
 *
 */
class ManageModule(val activity: AppCompatActivity) : Module() {

    private var itemId: String = ""
    private var assetData: AssetDetailData? = null

    /**
     * Kept as Lazy objects so the dialog and the manager are created only when first read, not
     * when the module is built.
     */
    private val loadingDialogLazy = lazy { PanguLoadingDialog(activity) }
    internal val loadingDialog by loadingDialogLazy
    private val transferManagerLazy = lazy { TransferManager(activity) }
    private val transferManager by transferManagerLazy

    fun holdData(itemId: String, assetData: AssetDetailData?) {
        this.itemId = itemId
        this.assetData = assetData
    }

    override fun onRegister() {
        registerMessageReceiver(BackMessage::class) {
            activity.onBackPressed()
        }
        registerMessageReceiver(DownloadMessage::class) {

            // Nothing happens when no data is held or it has no metadata image. Otherwise storage
            // permission is requested first, and the download starts only in the granted callback,
            // which shows the loading dialog.
            assetData?.let { data ->
                data.metadata?.image?.let { url ->
                    activity.requestStoragePermissions(
                        {
                            loadingDialog.show()

                            MediaDownloadManager.download(
                                activity,
                                url,
                                "upowerchain/download",
                                data.itemName + data.tokenId,
                                {
                                    // Both outcomes dismiss the loading dialog before the toast,
                                    // so it never stays open after the download ends.
                                    loadingDialog.dismiss()
                                    activity.showPanguToast("保存成功")
                                },
                                {
                                    loadingDialog.dismiss()
                                    activity.showPanguToast("保存失败")
                                }
                            )
                        },
                        {
                            // The flag passed to the denied callback decides whether the custom
                            // permission dialog appears; when it is false nothing is shown.
                            if (it) {
                                activity.showCustomRequestPermissionDialog(
                                    activity.getString(R.string.pangu_request_storage_permission_content)
                                )
                            }
                        }
                    )
                }
            }
        }

        registerTransferFunction()

        registerMessageReceiver(SetAvatarMessage::class) {

            // With no data held, an empty string is passed as the image.
            val overviewImage = assetData?.overviewImage ?: ""
            activity.routeToCropAvatar(itemId, overviewImage)
        }
    }

    override fun onUnregister() {

    }

    private fun registerTransferFunction() {

        registerMessageReceiver(TransferMessage::class) {
            // Does nothing without held data. Failures reported by the transfer manager's callback
            // are re-sent as a TransferFailMessage for other modules to handle.
            assetData?.let { data ->
                transferManager.startTransfer(itemId, data) {
                    sendMessage(TransferFailMessage(it))
                }
            }
        }
    }

    fun setIsInTransfer() {
        transferManager.dismissTransferDialog()
    }

    fun setTransferToAddress(address: String) {
        transferManager.setTransferToAddress(address)
    }
}
