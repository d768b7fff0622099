/*
 * Top toolbar for the detail page that sends back and download messages on click and fades its
 * background in as the content scrolls. onAttach binds the views, pads the toolbar for the status
 * bar and wires the clicks. handleTransparent and showDownload need onAttach to have run first,
 * since they use the bound views.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.detail.message.BackMessage
import com.bilibili.pangu.detail.message.DownloadMessage
import com.bilibili.pangu.support.WalletReporter
import kotlin.math.min

/**
 * NFT详情页顶部工具栏模块
 *
 */
class ToolbarModule(context: Context) : InflateViewModule(context) {

    private lateinit var root: View
    private lateinit var splitLine: View
    private lateinit var ivBack: View
    private lateinit var ivDownload: View

    fun handleTransparent(view: NestedScrollView) {
        view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val maxOffset = dp2px(100, context)
            val offset = min(scrollY, maxOffset)
            // 获取滚动比例
            val scrollRate = offset / maxOffset.toFloat()
            // 滚动比例映射为背景的透明度[0,255]
            val alpha = (scrollRate * 255 + 0.5f).toLong() shl 24 and 0xffffffffL
            val finalValue = alpha or 0x00FFFFFFL
            root.setBackgroundColor(finalValue.toInt())
            // 根据比例划分透明度
            splitLine.alpha = scrollRate
        })
    }

    override fun onAttach(view: View) {
        root = view
        splitLine = view.findViewById(R.id.split_line)
        ivBack = view.findViewById(R.id.iv_back)
        ivDownload = view.findViewById(R.id.iv_download)
        Bar.paddingByStatusBar(view)

        ivBack.setOnClickListener {
            sendMessage(BackMessage())
        }

        ivDownload.setOnClickListener {
            sendMessage(DownloadMessage())

            WalletReporter.reportNftDownloadClick()
        }
    }

    override fun onCreateView(group: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_detail_toolbar, group, false)
    }

    override fun onDetach() {
    }

    /**
     * Uses the view bound in onAttach. GONE removes the icon from layout rather than leaving a
     * blank space.
     */
    fun showDownload(show:Boolean){
        ivDownload.visibility = if (show) View.VISIBLE else View.GONE
    }
}
