/*
 * Drives the detail screen's bottom bar. It has a use button that opens a scene dialog and a
 * transfer button whose colour, label and click behaviour follow the trade state. The host sets
 * that state through setAvailableScenes, setTradeInfo and setIsInTransfer, and the last two touch
 * views bound in onAttach, so they must run after it. A TransferFailMessage received later can
 * switch the transfer button to its disabled look, and an enabled transfer click sends a
 * TransferMessage out.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.data.AvailableScene
import com.bilibili.pangu.detail.message.TransferFailMessage
import com.bilibili.pangu.detail.message.TransferMessage
import com.bilibili.pangu.detail.use.NftUseDialog
import com.bilibili.pangu.support.WalletReporter

class BottomFunctionModule(context: Context) : InflateViewModule(context) {
    /**
     * Created on first access, which may be the use click, setAvailableScenes or onInvisible; it
     * shares this module's message bridge.
     */
    private val nftUseDialog: NftUseDialog by lazy { NftUseDialog(context, messageBridge) }
    private lateinit var btnTransfer: ShapeLayout
    private lateinit var tvTransfer: PanguTextView
    private lateinit var btnUse: View

    override fun onAttach(view: View) {
        btnTransfer = view.findViewById(R.id.btn_transfer)
        tvTransfer = view.findViewById(R.id.tv_transfer)
        btnUse = view.findViewById(R.id.btn_use)
        btnUse.setOnClickListener {
            nftUseDialog.show()
            WalletReporter.reportDetailUseClick()
        }
        // A failed transfer greys the button but keeps its current label; a non-null message
        // becomes the click toast, otherwise the button goes inert.
        registerMessageReceiver(TransferFailMessage::class) {
            val disableTradeColor = ContextCompat.getColor(context, R.color.CR_4D8358FF)
            btnTransfer.setStrokeColor(disableTradeColor)
            tvTransfer.setTextColor(disableTradeColor)
            it.message?.let { message ->
                btnTransfer.setOnClickListener {
                    context.showPanguToast(message)
                }
            } ?: run {
                btnTransfer.setOnClickListener(null)
                // Clearing the listener does not reset clickable on an Android view, so it is
                // turned off explicitly; a later setOnClickListener makes it clickable again.
                btnTransfer.isClickable = false
            }
        }
    }

    override fun onDetach() {
    }

    override fun onInvisible() {
        nftUseDialog.dismiss()
    }

    override fun onCreateView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.layout_detail_bottom_function, parent, false)

    fun setAvailableScenes(list: List<AvailableScene>) {
        nftUseDialog.setData(list)
    }

    /**
     * Switches to the disabled look with the in-transfer label; unlike setTradeInfo it leaves
     * visibility unchanged, and a click only shows the tip toast.
     */
    fun setIsInTransfer() {
        val disableTradeColor = ContextCompat.getColor(context, R.color.CR_4D8358FF)
        btnTransfer.setStrokeColor(disableTradeColor)
        tvTransfer.setTextColor(disableTradeColor)
        tvTransfer.text = context.getString(R.string.pangu_detail_bottom_function_in_transfer)
        btnTransfer.setOnClickListener {
            context.showPanguToast(R.string.pangu_detail_bottom_function_in_transfer_tip)
        }
    }

    fun setTradeInfo(tradeInfo: AssetDetailData.TradeInfo?) {
        // A null tradeInfo is not hidden, and because status is not true it takes the disabled
        // branch with the in-transfer label and no toast, leaving the button inert.
        if (tradeInfo?.invisible == true) {
            btnTransfer.visibility = View.GONE
        } else {
            val canTradeColor = ContextCompat.getColor(context, R.color.CR_8358FF)
            val disableTradeColor = ContextCompat.getColor(context, R.color.CR_4D8358FF)
            if (tradeInfo?.status == true) {
                btnTransfer.setStrokeColor(canTradeColor)
                tvTransfer.setTextColor(canTradeColor)
                tvTransfer.text = context.getString(R.string.pangu_detail_bottom_function_transfer)
                btnTransfer.setOnClickListener {
                    sendMessage(TransferMessage())
                }
            } else {
                btnTransfer.setStrokeColor(disableTradeColor)
                tvTransfer.setTextColor(disableTradeColor)
                tvTransfer.text = tradeInfo?.txt ?: context.getString(R.string.pangu_detail_bottom_function_in_transfer)
                tradeInfo?.cantTradeToast?.let {
                    btnTransfer.setOnClickListener { _ ->
                        context.showPanguToast(it)
                    }
                } ?: run {
                    btnTransfer.setOnClickListener(null)
                    btnTransfer.isClickable = false
                }
            }
            // Restores visibility in case an earlier call with invisible set hid the button.
            btnTransfer.visibility = View.VISIBLE
        }
    }
}
