/*
 * Fills the detail header from an AssetDetailData: the display widget, name, token number over
 * total issued, a rarity icon with an explanatory dialog, the owner's avatar and name, and a
 * formatted owner count. onAttach binds the views once, and render can then run for each data
 * refresh. Each render rebinds the click listeners that route to the series page, the owner's
 * guest page or the rarity dialog. Calling render before onAttach would touch uninitialised
 * lateinit views.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.NumberFormatter
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.exhibition.uomi.UomiDisplay
import com.bilibili.pangu.support.WalletReporter
import com.bilibili.pangu.widget.UserAvatarView

class HeadModule(context: Context) : InflateViewModule(context) {
    /**
     * Built once per module with an empty title; render overwrites the title for each known
     * scarcity value, and the dialog's button only dismisses it.
     */
    private val rarityDialog: SimpleNoticeDialog =
        SimpleNoticeDialog.Builder(context).title("")
            .subtitle(context.getString(R.string.pangu_detail_rarity_dialog_subtitle))
            .positiveBtnName(context.getString(R.string.pangu_detail_rarity_dialog_btn_i_know))
            .listener { dialog: SimpleNoticeDialog -> dialog.dismiss() }
            .build()
    private lateinit var display: UomiDisplay
    private lateinit var tvNftName: PanguTextView
    private lateinit var tvNftToken: PanguTextView
    private lateinit var ivNftRarity: ImageView
    private lateinit var ivOwnerAvatar: UserAvatarView
    private lateinit var tvOwnerName: PanguTextView
    private lateinit var shapeOwner: View
    private lateinit var tvOwnerCount: PanguTextView

    override fun onAttach(view: View) {
        display = view.findViewById(R.id.display)
        tvNftName = view.findViewById(R.id.tv_nft_name)
        tvNftToken = view.findViewById(R.id.tv_nft_token)
        ivNftRarity = view.findViewById(R.id.iv_nft_rarity)
        ivOwnerAvatar = view.findViewById(R.id.iv_owner_avatar)
        tvOwnerName = view.findViewById(R.id.tv_owner_name)
        shapeOwner = view.findViewById(R.id.shape_owner)
        tvOwnerCount = view.findViewById(R.id.tv_owner_count)
    }

    override fun onDetach() {
    }

    override fun onCreateView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.layout_detail_head, parent, false)

    fun render(data: AssetDetailData) {
        display.display(data)
        tvNftName.text = data.itemName
        tvNftName.setOnClickListener { context.routeToSeries(data.itemId) }
        // Shows the token as, for example, #12/500 when tokenId is 12 and itemTotalIssued is 500.
        tvNftToken.text = "#${data.tokenId}/${data.itemTotalIssued}"
        // Only the four listed scarcity values show an icon, each with its own drawable and dialog
        // title. Any other value hides the icon, and the dialog then keeps whatever title an
        // earlier render set.
        when (data.scarcity) {
            10 -> {
                ivNftRarity.setImageResource(R.drawable.ic_rarity_normal)
                rarityDialog.setTitle(context.getString(R.string.pangu_detail_rarity_dialog_title_normal))
                ivNftRarity.visibility = View.VISIBLE
            }
            50 -> {
                ivNftRarity.setImageResource(R.drawable.ic_rarity_extraordinary)
                rarityDialog.setTitle(context.getString(R.string.pangu_detail_rarity_dialog_title_extraordinary))
                ivNftRarity.visibility = View.VISIBLE
            }
            100 -> {
                ivNftRarity.setImageResource(R.drawable.ic_rarity_rare)
                rarityDialog.setTitle(context.getString(R.string.pangu_detail_rarity_dialog_title_rare))
                ivNftRarity.visibility = View.VISIBLE
            }
            1000 -> {
                ivNftRarity.setImageResource(R.drawable.ic_rarity_legend)
                rarityDialog.setTitle(context.getString(R.string.pangu_detail_rarity_dialog_title_legend))
                ivNftRarity.visibility = View.VISIBLE
            }
            else -> {
                ivNftRarity.visibility = View.GONE
            }
        }
        // Set on every render, even when the icon is hidden, so a GONE icon simply receives no
        // taps.
        ivNftRarity.setOnClickListener {
            rarityDialog.show()
            WalletReporter.reportNftRarityTipClick()
        }
        ivOwnerAvatar.load(data.ownerInfo?.avatar)
        tvOwnerName.text = data.ownerInfo?.name
        // Counts of 10000 or more are divided by 10000, formatted with at most one decimal and
        // followed by the unit suffix, so 25000 is formatted from 2.5. Smaller counts get digit
        // grouping only, such as 9,999.
        tvOwnerCount.text = context.getString(
            R.string.pangu_detail_owner_count, if (data.itemOwnerCount >= 10000) {
                "${
                    NumberFormatter.get()
                        .format(data.itemOwnerCount.toDouble() / 10000, ",##0.#")
                }\u4e07"
            } else {
                NumberFormatter.get().format(data.itemOwnerCount, ",##0")
            }
        )
        // One listener is shared by the avatar, the name and the owner shape, so all three open
        // the guest page for the ownerAddress captured from this data.
        val routeToGuest = View.OnClickListener {
            context.routeToGuestPage(data.ownerAddress)
        }
        ivOwnerAvatar.setOnClickListener(routeToGuest)
        tvOwnerName.setOnClickListener(routeToGuest)
        shapeOwner.setOnClickListener(routeToGuest)
    }
}
