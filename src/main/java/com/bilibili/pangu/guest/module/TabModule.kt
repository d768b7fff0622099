/*
 * Drives the two title tabs. Selecting one recolours both titles, flips their selected flags and
 * sends ShowAssetsMessage or ShowRecordMessage, so the matching content module shows its page. The
 * asset tab is selected on attach, and clicks on an already selected tab are ignored. render fills
 * the asset title with the count from its ViewModel.
 */
package com.bilibili.pangu.guest.module

import android.view.View
import androidx.core.content.ContextCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.guest.message.ShowAssetsMessage
import com.bilibili.pangu.guest.message.ShowRecordMessage
import com.bilibili.pangu.support.WalletReporter

class TabModule : ViewModule() {
    class ViewModel(
        val assetCount: Long,
        val chainRecordLink: String
    )

    private lateinit var root: View
    private lateinit var tvAssetCount: PanguTextView
    private lateinit var tvChainRecord: PanguTextView

    private fun bindViews() {
        tvAssetCount = root.findViewById(R.id.title_nft_show)
        tvChainRecord = root.findViewById(R.id.title_nft_record)
    }

    private fun selectAssetTab() {
        tvAssetCount.setTextColor(ContextCompat.getColor(root.context, R.color.CR_000000))
        tvChainRecord.setTextColor(ContextCompat.getColor(root.context, R.color.CR_999999))
        sendMessage(ShowAssetsMessage())

        // The click listeners check isSelected to skip re-selecting the current tab.
        tvAssetCount.isSelected = true
        tvChainRecord.isSelected = false
    }

    private fun selectRecordTab() {
        tvAssetCount.setTextColor(ContextCompat.getColor(root.context, R.color.CR_999999))
        tvChainRecord.setTextColor(ContextCompat.getColor(root.context, R.color.CR_000000))
        sendMessage(ShowRecordMessage())

        tvAssetCount.isSelected = false
        tvChainRecord.isSelected = true
    }

    override fun onAttach(view: View) {
        root = view
        bindViews()

        tvAssetCount.setOnClickListener {
            if (!tvAssetCount.isSelected) {
                selectAssetTab()
            }
        }
        tvChainRecord.setOnClickListener {
            // Reported on every click, before the selected check, so repeat clicks are counted
            // too.
            WalletReporter.reportHomeTabClick()
            if (!tvChainRecord.isSelected) {
                selectRecordTab()
            }
        }

        selectAssetTab()
    }

    override fun onDetach() {
    }

    fun render(vm: ViewModel) {
        // Needs onAttach first, because the lateinit views throw if render comes earlier.
        tvAssetCount.text =
            root.context.getString(R.string.pangu_main_title_show, vm.assetCount)
    }
}
