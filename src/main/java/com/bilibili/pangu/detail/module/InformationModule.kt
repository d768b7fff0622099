/*
 * Shows the detail screen's on-chain information block from a ViewModel of preformatted strings.
 * onAttach binds the four text views. render then copies the strings in and makes the trade hash
 * and contract address open their links as web pages, reporting each click.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.support.WalletReporter

class InformationModule(context: Context) : InflateViewModule(context) {
    private lateinit var tvTradeHash: PanguTextView
    private lateinit var tvContractAddress: PanguTextView
    private lateinit var tvReceiveTime: PanguTextView
    private lateinit var tvHoldingDays: PanguTextView

    override fun onAttach(view: View) {
        tvTradeHash = view.findViewById(R.id.tv_trade_hash)
        tvContractAddress = view.findViewById(R.id.tv_contract_address)
        tvReceiveTime = view.findViewById(R.id.tv_receive_time)
        tvHoldingDays = view.findViewById(R.id.tv_holding_days)
    }

    override fun onDetach() {
    }

    override fun onCreateView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.layout_detail_information, parent, false)

    fun render(viewModel: ViewModel) {
        tvTradeHash.text = viewModel.tradeHash
        tvContractAddress.text = viewModel.contractAddress
        tvReceiveTime.text = viewModel.receiveTime
        tvHoldingDays.text = viewModel.holdingDays
        // The listeners capture this viewModel, so a later render replaces them with listeners
        // pointing at the new links.
        tvTradeHash.setOnClickListener {
            context.routeToWeb(viewModel.tradeLink)
            WalletReporter.reportDetailTradeHashClick()
        }
        tvContractAddress.setOnClickListener {
            context.routeToWeb(viewModel.contractLink)
            WalletReporter.reportDetailContractAddressClick()
        }
    }

    /**
     * Holds display-ready text only, since the module does no formatting; each link pairs with the
     * text shown for it.
     */
    class ViewModel(
        val tradeHash: String,
        val tradeLink: String,
        val contractAddress: String,
        val contractLink: String,
        val receiveTime: String,
        val holdingDays: String,
    )
}
