/*
 * Runs the transfer flow for one held asset. startTransfer saves the hold id and asset detail,
 * shows a loading dialog and fetches the transfer status. The result picks one of three dialogs: a
 * cannot-transfer notice, a notice about a linked NFT whose confirm opens the transfer dialog, or
 * the transfer dialog itself. Confirming the transfer dialog calls requestTransfer, which either
 * stores a TransferRecord under the returned txToken and routes to verification, or shows the fail
 * reason in the same dialog. The dialog builders read holdId, assetDetail and transferStatus, so
 * startTransfer must run first.
 */
package com.bilibili.pangu.transfer

import android.app.Dialog
import android.content.Context
import com.bilibili.pangu.base.api.PanguNetworkBizException
import com.bilibili.pangu.base.router.routeToVerifyTransfer
import com.bilibili.pangu.base.ui.dialog.showLoading as showLoadingDialog
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.data.TransferStatus
import com.bilibili.pangu.net.WalletApiService

class TransferManager(context: Context) {

    private val context: Context = context
    private var assetDetail: AssetDetailData? = null
    private var holdId = ""
    /**
     * Set only in the success callback of getTransferStatus and null until then, so the dialog
     * builders fall back to empty strings or default enum values.
     */
    private var transferStatus: TransferStatus? = null
    /**
     * Created by the first showLoading and then reused; both request paths dismiss it in each of
     * their callbacks.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Built lazily on first use and reused, with its content replaced before each show.
     */
    private val canNotTransferDialog by lazy { CanNotTransferDialog(context) }

    /**
     * Confirming the linked-NFT notice continues straight to the transfer dialog, so this notice
     * is one extra step before the transfer and not a dead end.
     */
    private val hasAttachmentDialog by lazy {
        HasAttachmentDialog(context).apply {
            setOnConfirmListener {
                showTransferDialog()
            }
        }
    }

    /**
     * The confirm callback supplies the peer id, the hold ids and whether the peer was entered as
     * a phone number.
     */
    private val transferDialog by lazy {
        TransferDialog(context).apply {
            setOnConfirmListener { peerId, holdIds, usePhone ->
                requestTransfer(peerId, holdIds, usePhone)
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    private fun requestTransfer(
        peerId: String,
        holdIds: List<String>,
        usePhone: Boolean,
    ) {
        showLoading()
        WalletApiService.get()
            .preRequestTransfer(
                peerId,
                holdIds,
                {
                    dismissLoading()
                    // The record holds the asset count, the phone flag and the peer id, keyed by
                    // txToken, so a later lookup by that token finds them, as
                    // TransferResultActivity does.
                    if (it.pass) {
                        TransferRecorder.INSTANCE.addRecord(
                            it.txToken,
                            TransferRecord(
                                holdIds.size,
                                usePhone,
                                peerId
                            )
                        )
                        routeToVerifyTransfer(context, it.txToken)
                    } else {
                        // On a failed pre-check the transfer dialog stays open and shows the
                        // reason, so the user can change the input.
                        transferDialog.showError(it.failReason)
                    }
                },
                {
                    // On a request error only the loading dialog is closed; nothing is shown here.
                    dismissLoading()
                },
                true,
                usePhone
            )
    }

    private fun showCanNotTransfer() {
        with(canNotTransferDialog) {
            setContent(
                CanNotTransferDialog.Content(
                    transferStatus?.canNotTradeTip?.icon ?: "",
                    transferStatus?.canNotTradeTip?.title ?: "",
                    transferStatus?.canNotTradeTip?.content ?: ""
                )
            )
            show()
        }
    }

    private fun showHasAttachment() {
        with(hasAttachmentDialog) {
            // Type 0 means the linked NFT is the main asset; any other type, or null, is treated
            // as an attachment.
            val assetType = when (transferStatus?.associatedNft?.type) {
                0L -> HasAttachmentDialog.Content.Type.MAIN
                else -> HasAttachmentDialog.Content.Type.ATTACHMENT
            }
            setContent(
                HasAttachmentDialog.Content(
                    assetType,
                    transferStatus?.associatedNft?.img ?: "",
                    "${transferStatus?.associatedNft?.name}#${transferStatus?.associatedNft?.tokenId}",
                    transferStatus?.associatedNft?.holdId ?: "",
                )
            )
            show()
        }
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = context.showLoadingDialog()
        } else {
            loadingDialog?.show()
        }
    }

    private fun showTransferDialog() {
        // The title has the form "itemName #tokenId", for example item "A" with token 7 gives "A
        // #7".
        val assetData =
            TransferDialog.Content.Asset(
                "${assetDetail?.itemName} #${assetDetail?.tokenId}",
                assetDetail?.overviewImage ?: "",
                holdId
            )
        with(transferDialog) {
            // `== true` is used because the flag is nullable, so null counts as having no linked
            // NFT and gives a single-item list.
            val list = if (transferStatus?.hasAssociatedNft == true) {
                val nftInfo = transferStatus?.associatedNft
                val attachData = TransferDialog.Content.Asset(
                    "${nftInfo?.name} #${nftInfo?.tokenId}",
                    nftInfo?.img ?: "",
                    nftInfo?.holdId ?: ""
                )
                // An associated NFT of type 0 is the main asset and is listed first
                when (nftInfo?.type) {
                    0L -> listOf(attachData, assetData)
                    else -> listOf(assetData, attachData)
                }
            } else {
                listOf(assetData)
            }
            // Platform 0 and 1 map to named platforms; null or any other value maps to UNKNOWN.
            val platform = when (assetDetail?.platform) {
                0L -> TransferDialog.Content.Platform.UPOWERCHAIN
                1L -> TransferDialog.Content.Platform.BILIBILI
                else -> TransferDialog.Content.Platform.UNKNOWN
            }
            setContent(TransferDialog.Content(list, platform, assetDetail?.ownerAddress ?: ""))
            show()
        }
    }

    /**
     * Touching transferDialog builds it lazily, so calling this before any transfer creates a
     * dialog only to dismiss it.
     */
    fun dismissTransferDialog() {
        transferDialog.dismiss()
    }

    fun setTransferToAddress(address: String) {
        transferDialog.setTransferToAddress(address)
    }

    fun startTransfer(
        holdId: String,
        assetDetail: AssetDetailData,
        onBizFail: (String) -> Unit
    ) {
        // Saved before the request because the dialog builders read these fields when the callback
        // fires.
        this.holdId = holdId
        this.assetDetail = assetDetail
        showLoading()
        WalletApiService.get().getTransferStatus(holdId, {
            // Stored before any dialog is shown, since showCanNotTransfer, showHasAttachment and
            // showTransferDialog all read it.
            this@TransferManager.transferStatus = it
            dismissLoading()
            if (!it.canTrade) {
                showCanNotTransfer()
            } else {
                if (it.hasAssociatedNft == true) {
                    showHasAttachment()
                } else {
                    showTransferDialog()
                }
            }
        }, {
            dismissLoading()
            // Only business exceptions reach the caller, with an empty string when there is no
            // message; other errors just close the loading dialog.
            when (it) {
                is PanguNetworkBizException -> {
                    onBizFail(it.message.orEmpty())
                }
            }
        }, true)
    }
}
