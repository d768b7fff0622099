/*
 * Lays out a user's assets as rows of three in a foldable grid section, binding each row to one
 * holder. bindData copies the non-null assets, caps them at twelve and groups them into at most
 * four InnerData rows. It reads holdCount from userItemData at that moment, so userItemData must
 * be set before bindData for the count to show. size() reports zero rows while fold is true, so
 * the host list shows nothing until fold is cleared. Each holder shows its row's thumbnails and
 * rarity badges and forwards taps to onItemClickListener; on a full fourth row it swaps the third
 * cell for a more text that opens AllAssetsDialog.
 */
package com.bilibili.pangu.madoka.impl

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.asset.AllAssetsDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.data.UserAssetsByItem
import com.bilibili.pangu.madoka.section.Section
import com.bilibili.pangu.madoka.section.SectionHolder
import com.bilibili.pangu.widget.AssetImageView

class MineNFTSectionMiddle(
        private val userId: String,
        private val sectionId: Long,
        private val onItemClickListener: ((UserAssetsByItem.AssetItem) -> Unit)?,
) : Section() {

    /**
     * Supplies holdCount for the last row during bindData and the dialog data when the more text
     * is tapped; if it is null at tap time, the tap does nothing.
     */
    var userItemData: UserAssetItems.UserItem? = null

    /**
     * Refreshed from the bound UserAssetsByItem on each bindData; keeps its old value when the
     * data is of another type.
     */
    var anchorId: String? = null

    private val assets = mutableListOf<UserAssetsByItem.AssetItem>()
    /**
     * One entry per displayed row, rebuilt from assets on each bindData.
     */
    private val innerDataList = mutableListOf<InnerData>()

    /**
     * While true the section reports zero rows; bindData does not reset it.
     */
    var fold: Boolean = true

    /**
     * Returns null past the end of assets, which leaves the trailing cells of a short last row
     * empty; for example, with 7 assets the third row holds index 6 and two nulls.
     */
    private fun getAssetAt(index: Int): UserAssetsByItem.AssetItem? {
        if (index < assets.size && index != 12) {
            return assets[index]
        }
        return null
    }

    /**
     * Both lists are rebuilt from scratch, so a call with data of another type leaves the section
     * empty.
     */
    override fun bindData(data: Any?) {
        assets.clear()
        innerDataList.clear()
        (data as? UserAssetsByItem)?.let {
            anchorId = it.anchorId
            it.assets?.forEach { item ->
                if (item != null) {
                    assets.add(item)
                }
            }
        }
        // Only the first twelve assets are grouped, giving at most four rows.
        var size = assets.size
        if (size >= 12) {
            size = 12
        }
        // i takes 0, 3, 6 and 9 at most; with 5 assets, size is 5 and i takes 0 and 3, giving two
        // rows.
        for (i in 0 until size step 3) {
            // showLast holds only when size is exactly 12, which means at least twelve assets, and
            // only for the row starting at 9: then 11 == 11 and 11 == size - 1. With 11 assets the
            // same row gives 11 == 10, which is false. number is captured now, so a later change
            // to userItemData shows only after the next bindData.
            innerDataList.add(InnerData(
                    getAssetAt(i),
                    getAssetAt(i + 1),
                    getAssetAt(i + 2),
                    i + 2 == 11 && i + 2 == size - 1, // 每3个一行，最多4行
                    userItemData?.holdCount ?: 0
            ))
        }
    }

    /**
     * The list position is converted to an index in this section's own range; it is only valid
     * below size(), so not while folded.
     */
    override fun data(position: Int): Any? {
        val pos = convertToInnerPosition(position)
        return innerDataList[pos]
    }

    /**
     * Every row reports the same sectionId.
     */
    override fun getItemId(id: Int): Long = sectionId

    override fun getItemSpanSize(spanCount: Int): Int = 1

    override fun getItemViewType(position: Int): Int = 1

    /**
     * True once a bindData call found at least one non-null asset.
     */
    fun isDataReady() = assets.size > 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        return MineNFTMiddleHolder.create(parent)

    }

    override fun getRect(itemType: Int): Rect? {
        return null
    }

    override fun getSectionSpanSize(): Int {
        //不需要实现
        return 1
    }

    override fun getSectionType(viewType: Int): Int {
        //不需要实现
        return -1
    }

    override fun getViewTypeArray(): IntArray {
        return intArrayOf(1)
    }

    override fun size(): Int {
        return if (fold) 0 else innerDataList.size
    }

    /**
     * Holds the three cells of one row; a null cell is hidden by the holder. showLast marks the
     * fourth row that carries the more text, and number is the count printed in it.
     */
    private class InnerData(
            val itemA: UserAssetsByItem.AssetItem?,
            val itemB: UserAssetsByItem.AssetItem?,
            val itemC: UserAssetsByItem.AssetItem?,
            var showLast: Boolean = false,
            var number: Long = 0L,
    )

    class MineNFTMiddleHolder(itemView: View) : SectionHolder(itemView) {

        private val itemContainer1 = itemView.findViewById<View>(R.id.image_container_1)
        private val itemContainer2 = itemView.findViewById<View>(R.id.image_container_2)
        private val itemContainer3 = itemView.findViewById<View>(R.id.image_container_3)

        private val layout = itemView.findViewById<FrameLayout>(R.id.last_layer)

        private val image1 = itemView.findViewById<AssetImageView>(R.id.image1)
        private val image2 = itemView.findViewById<AssetImageView>(R.id.image2)
        private val image3 = itemView.findViewById<AssetImageView>(R.id.image3)

        private val rarityView1 = itemView.findViewById<ImageView>(R.id.iv_rarity_1)
        private val rarityView2 = itemView.findViewById<ImageView>(R.id.iv_rarity_2)
        private val rarityView3 = itemView.findViewById<ImageView>(R.id.iv_rarity_3)

        private val moreText = itemView.findViewById<PanguTextView>(R.id.more) //最后一个



        /**
         * Created on the first tap, then reused for every later tap on this holder's more text.
         */
        private val allAssetDialog: AllAssetsDialog by lazy {
            AllAssetsDialog(itemView.context)
        }

        /**
         * Maps the four known scarcity values to badges; any other value, including the 0 used for
         * an empty cell, hides the badge.
         */
        private fun renderRarity(view: ImageView, scarcity: Int) {
            when (scarcity) {
                10 -> {
                    view.setImageResource(R.drawable.ic_rarity_normal)
                    view.visibility = View.VISIBLE
                }
                50 -> {
                    view.setImageResource(R.drawable.ic_rarity_extraordinary)
                    view.visibility = View.VISIBLE
                }
                100 -> {
                    view.setImageResource(R.drawable.ic_rarity_rare)
                    view.visibility = View.VISIBLE
                }
                1000 -> {
                    view.setImageResource(R.drawable.ic_rarity_legend)
                    view.visibility = View.VISIBLE
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
        }

        private fun showImage(assetImageView: AssetImageView, imageUrl: String?) {
            assetImageView.load(imageUrl)
        }

        /**
         * Visibility of every cell and of the more text is set on each bind, so a reused holder
         * shows nothing left over from its previous row.
         */
        override fun bind(data: Any?, section: Section?) {

            val nftSection = section as? MineNFTSectionMiddle
            val listener = nftSection?.onItemClickListener

            // The more handler is attached before the InnerData check, so it is set even when data
            // is not an InnerData.
            nftSection?.let {
                moreText.setOnClickListener {
                    nftSection.userItemData?.run {
                        allAssetDialog.apply {
                            setData(nftSection.userId, this@run)
                            setOnItemClickListener {
                                listener?.invoke(it)
                            }
                            show()
                        }
                    }
                }
            }

            val innerData = data as? InnerData ?: return

            // Empty cells pass a null URL; their containers are hidden below.
            showImage(image1, innerData.itemA?.overviewImage)
            showImage(image2, innerData.itemB?.overviewImage)
            showImage(image3, innerData.itemC?.overviewImage)

            renderRarity(rarityView1, innerData.itemA?.scarcity ?: 0)
            renderRarity(rarityView2, innerData.itemB?.scarcity ?: 0)
            renderRarity(rarityView3, innerData.itemC?.scarcity ?: 0)

            // Text is set only for the last row; on other rows the more text is hidden, so stale
            // text does not show.
            if (innerData.showLast) {
                moreText.text = itemView.resources.getString(R.string.pangu_middle_section_last_more, innerData.number.toString())
            }

            itemContainer1.visibility = if (innerData.itemA?.overviewImage.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemContainer2.visibility = if (innerData.itemB?.overviewImage.isNullOrEmpty()) View.GONE else View.VISIBLE

            // On the last row the more text takes the third cell's place, so the twelfth asset
            // does not appear in the grid.
            if (innerData.showLast) {
                itemContainer3.visibility = View.GONE
                moreText.visibility = View.VISIBLE
            } else {
                itemContainer3.visibility = if (innerData.itemC?.overviewImage.isNullOrEmpty()) View.GONE else View.VISIBLE
                moreText.visibility = View.GONE
            }

            // One listener serves all three images and picks the item by the tapped view's id; a
            // tap on an empty cell does nothing.
            val clickListener = View.OnClickListener {
                when (it.id) {
                    R.id.image1 -> innerData.itemA?.apply {
                        listener?.invoke(this)
                    }
                    R.id.image2 -> innerData.itemB?.apply {
                        listener?.invoke(this)
                    }
                    R.id.image3 -> innerData.itemC?.apply {
                        listener?.invoke(this)
                    }
                    else -> null
                }
            }

            image1.setOnClickListener(clickListener)
            image2.setOnClickListener(clickListener)
            image3.setOnClickListener(clickListener)
        }

        override fun onAttachToViewTree() {

        }

        override fun onDetachFromViewTree() {

        }

        companion object {
            /**
             * Inflates with attachToRoot false so the list can attach the view itself.
             */
            fun create(parent: ViewGroup): MineNFTMiddleHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.section_holder_nft_middle_layout, parent, false)
                return MineNFTMiddleHolder(itemView)
            }
        }

    }
}
