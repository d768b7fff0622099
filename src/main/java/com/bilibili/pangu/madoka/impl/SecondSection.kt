/*
 * Shows a flat list of assets, each bound to its own holder with a thumbnail, rarity badge and
 * "#tokenId" title, and forwards a tap on a card to onItemClickListener. bindData appends to the
 * stored list rather than replacing it, so clearData must be called to start over. Each card
 * reports a span of 1 inside a section span of 3. View type 4 is declared both per item and in the
 * type array.
 */
package com.bilibili.pangu.madoka.impl

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.getScreenWidth
import com.bilibili.pangu.data.UserAssetsByItem
import com.bilibili.pangu.madoka.section.Section
import com.bilibili.pangu.madoka.section.SectionHolder
import com.bilibili.pangu.widget.AssetImageView

class SecondSection(
        private val onItemClickListener: ((UserAssetsByItem.AssetItem) -> Unit)?
) : Section() {

    /**
     * Grows across bindData calls; only clearData empties it.
     */
    private val assets = mutableListOf<UserAssetsByItem.AssetItem>()
    /**
     * -1 means not yet measured; filled in by the first onCreateViewHolder.
     */
    private var itemWidth = -1


    /**
     * Appends without clearing; data of another type is ignored.
     */
    override fun bindData(data: Any?) {
        (data as? UserAssetsByItem)?.let {
            assets.addAll(it.assets)
        }
    }

    fun clearData() {
        assets.clear()
    }

    override fun data(position: Int): Any? {
        return assets[convertToInnerPosition(position)]
    }

    /**
     * Every item reports the same id, 0.
     */
    override fun getItemId(id: Int): Long {
        return 0L
    }

    override fun getItemSpanSize(spanCount: Int): Int {
        return 1
    }

    /**
     * Must match the single entry returned by getViewTypeArray.
     */
    override fun getItemViewType(position: Int): Int {
        return 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        // Computed only when the first holder is created, then reused.
        if (itemWidth == -1) {
            parent.context?.let {
                val screenWidth = getScreenWidth(it)
                val margin = dp2px(16, it)
                val contentWidth = (screenWidth - margin * 2)
                val secondItemWidth = dp2px(105, it)
                val secondItemSpaceWidth = dp2px(14, it)
                // Width left after three 105 dp cards, split into four equal parts. For example,
                // on a 1080 px screen where 16 dp is 48 px and 105 dp is 315 px: content is 984,
                // 984 - 945 = 39, and 39 / 4 = 9 by integer division.
                itemWidth = ((contentWidth - secondItemWidth * 3) / 4)
            }

        }

        return SecondHolder.create(parent)
    }

    override fun getRect(itemType: Int): Rect? {
        return null
    }

    override fun getSectionSpanSize(): Int {
        return 3
    }

    override fun getSectionType(viewType: Int): Int {
        //不需要实现
        return -1
    }

    override fun getViewTypeArray(): IntArray {
        return intArrayOf(4)
    }

    override fun size(): Int = assets.size

    private class SecondHolder(itemView: View) : SectionHolder(itemView) {

        private val image = itemView.findViewById<AssetImageView>(R.id.holder_img)
        private val rarityView = itemView.findViewById<ImageView>(R.id.iv_rarity)
        private val title = itemView.findViewById<PanguTextView>(R.id.holder_title)

        @SuppressLint("SetTextI18n")
        override fun bind(data: Any?, section: Section?) {
            (data as? UserAssetsByItem.AssetItem)?.let {
                image.load(it.overviewImage)
                // Same scarcity-to-badge mapping as the middle section; unknown values hide the
                // badge.
                when (it.scarcity) {
                    10 -> {
                        rarityView.setImageResource(R.drawable.ic_rarity_normal)
                        rarityView.visibility = View.VISIBLE
                    }
                    50 -> {
                        rarityView.setImageResource(R.drawable.ic_rarity_extraordinary)
                        rarityView.visibility = View.VISIBLE
                    }
                    100 -> {
                        rarityView.setImageResource(R.drawable.ic_rarity_rare)
                        rarityView.visibility = View.VISIBLE
                    }
                    1000 -> {
                        rarityView.setImageResource(R.drawable.ic_rarity_legend)
                        rarityView.visibility = View.VISIBLE
                    }
                    else -> {
                        rarityView.visibility = View.GONE
                    }
                }
                title.text = "#" + it.tokenId
                // The cast runs when the card is tapped; if the holder was bound without a
                // SecondSection, taps do nothing.
                itemView.setOnClickListener { _ ->
                    val parent = section as? SecondSection
                    parent?.onItemClickListener?.invoke(it)
                }
            }

        }

        override fun onAttachToViewTree() {

        }

        override fun onDetachFromViewTree() {

        }

        companion object {
            fun create(parent: ViewGroup): SecondHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.section_holder_nft_second_layout, parent, false)
                return SecondHolder(itemView)
            }
        }
    }
}
