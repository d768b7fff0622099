/*
 * Shows a bottom sheet that lists the scenes where an item can be used. Each row has an icon, a
 * name, tags, an optional tip and a click action. Callers pass the scenes to setData, but rows are
 * only built from them when the dialog is shown, so the data must be set before show.
 * buildSceneVMs turns each scene's actionType and toType into a tip and an action: launch an
 * external app with an ACTION_VIEW intent, open a web page, or confirm setting an avatar through
 * the bridge. Unknown or incomplete scenes get a not-supported tip and toast.
 */
package com.bilibili.pangu.detail.use

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.MessageBridge
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.isSchemeValid
import com.bilibili.pangu.data.AvailableScene
import com.bilibili.pangu.detail.message.SetAvatarMessage
import com.bilibili.pangu.support.WalletReporter
import android.widget.ImageView

class NftUseDialog(context: Context, private val bridge: MessageBridge?) :
    PanguBottomDialog(context, layoutId = R.layout.dialog_use_nft) {

    private val closeButton = findViewById<ImageView>(R.id.iv_close)
    private val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
    private val adapter = NftUseRvAdapter()

    private var scenes: List<AvailableScene>? = null
    /**
     * Built lazily on first use and then reused. Cancel closes only this notice. Confirm
     * dispatches SetAvatarMessage, which does nothing when bridge is null, then closes the notice
     * and this sheet.
     */
    private val avatarSettingDialog: SimpleNoticeDialog by lazy {
        SimpleNoticeDialog.Builder(context)
            .title(context.getString(R.string.pangu_detail_use_nft_set_avatar_dialog_title))
            .negativeBtnName(context.getString(R.string.pangu_detail_use_nft_set_avatar_dialog_cancel))
            .positiveBtnName(context.getString(R.string.pangu_detail_use_nft_set_avatar_dialog_confirm))
            .listener({
                it.dismiss()
            }, {
                bridge?.dispatchMessage(SetAvatarMessage())
                it.dismiss()
                dismiss()
            })
            .build()
    }

    init {
        // The transparent navigation bar and the nav-bar padding on the list are applied only when
        // the dialog has a window.
        window?.let {
            Bar.transparentNavigationBar(it)
            Bar.paddingByNavBar(recyclerView)
        }
        closeButton.setOnClickListener {
            dismiss()
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Rows are rebuilt on every show, so the app-scheme check runs again each time the sheet
        // opens. If setData was never called, the adapter gets no data.
        setOnShowListener {
            scenes?.let {
                adapter.setData(buildSceneVMs(it))
            }
        }
    }

    private fun buildSceneVMs(list: List<AvailableScene>): List<NftUseRvAdapter.ViewModel> {
        val vms: MutableList<NftUseRvAdapter.ViewModel> = mutableListOf()
        val notSupportTip: String = context.getString(R.string.pangu_detail_use_nft_tip_not_support)
        val notSupportAction: () -> Unit = {
            context.showPanguToast(R.string.pangu_detail_use_nft_toast_not_support)
        }
        val notInstalledTip =
            context.getString(R.string.pangu_detail_use_nft_tip_app_not_install)
        for (scene in list) {
            // Each branch yields a tip and an action; a null tip means the row shows none.
            val (tip, action) = when (scene.actionType) {
                // open the url with an external app
                0L -> {
                    // invalid scene (missing url param)
                    val url = scene.actionParams?.url
                    if (url.isNullOrEmpty()) {
                        Pair(notSupportTip, notSupportAction)
                    } else {
                        // valid scene
                        val schemeValid: Boolean = context.isSchemeValid(url)
                        val tip: String? = if (schemeValid) null else notInstalledTip
                        val appNotInstallToast: String =
                            context.getString(
                                R.string.pangu_detail_use_nft_toast_app_not_install,
                                scene.name
                            )

                        Pair(tip) {
                            if (schemeValid) {
                                // Even after a positive scheme check, no activity may handle the
                                // intent, so the launch failure falls back to the same toast.
                                try {
                                    val uri: Uri? = Uri.parse(scene.actionParams?.url)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    context.showPanguToast(appNotInstallToast)
                                }
                            } else {
                                context.showPanguToast(appNotInstallToast)
                            }

                            // The click is reported whatever the launch outcome: toType 0 and 1
                            // each have their own report, and any other value reports nothing.
                            when (scene.actionParams?.toType) {
                                0L -> {
                                    WalletReporter.reportDetailUseBilibiliClick()
                                }
                                1L -> {
                                    WalletReporter.reportDetailUseDodoClick()
                                }
                            }
                        }
                    }
                }
                // open the url in a web page
                1L -> {
                    // Opens the scene's url in the app's web page, with no tip.
                    Pair(null) {
                        val url = scene.actionParams?.url ?: ""
                        context.routeToWeb(url = url)
                    }
                }
                // in-app action, only avatar setting is supported
                2L -> {
                    // Under actionType 2, only toType 2 opens the avatar confirm dialog. For
                    // example, actionType 2 with toType 0 falls to the not-supported pair.
                    when (scene.actionParams?.toType) {
                        2L -> {
                            Pair(null, avatarSettingDialog::show)
                        }
                        else -> Pair(notSupportTip, notSupportAction)
                    }
                }
                else -> Pair(notSupportTip, notSupportAction)
            }
            vms += NftUseRvAdapter.ViewModel(
                scene.icon,
                scene.name,
                scene.tags,
                tip,
                { action() }
            )
        }
        return vms
    }

    /**
     * Only stores the list; the rows reflect it the next time the dialog is shown.
     */
    fun setData(scenes: List<AvailableScene>) {
        this.scenes = scenes
    }

}
