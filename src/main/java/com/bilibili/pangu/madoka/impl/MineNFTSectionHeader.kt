/*
 * Provides a one-row header section that shows a user item's name and hold count and toggles a
 * fold state when clicked. bindData stores the UserItem, which data() hands back for the row. The
 * holder reads both the item and the section, colours the count grey and sets the arrow rotation
 * from getFoldStatus. On click it flips the state and passes the new value and the item id to the
 * HeaderActionListener. The fold state starts as folded and lives on the section, not on the
 * recycled holder.
 */
package com.bilibili.pangu.madoka.impl

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bilibili.pangu.R
import com.bilibili.pangu.data.UserAssetItems.UserItem
import com.bilibili.pangu.madoka.section.Section
import com.bilibili.pangu.madoka.section.SectionHolder

class MineNFTSectionHeader(val listener: HeaderActionListener, private val sectionId: Long) : Section() {

    private var userItem: UserItem? = null
    /**
     * Only changeFoldStatus flips this value, and it is reached from both clickFold and the
     * holder's click handler.
     */
    private var folded = true

    override fun bindData(data: Any?) {
        // Data of any other type is ignored, and the item stored earlier stays in place.
        if (data is UserItem) {
            userItem = data
        }
    }

    fun changeFoldStatus(): Boolean {
        // Returns the state after the flip, so listeners get the new value: a folded header that
        // is clicked reports false.
        folded = !folded
        return folded
    }

    fun clickFold() {
        // When no item has been bound, the listener receives a null key.
        listener.clickFold(this, userItem?.itemId, changeFoldStatus())
    }

    override fun getSectionType(position: Int): Int {
        return -1
    }

    override fun data(position: Int): Any? {
        return userItem
    }

    override fun getItemId(position: Int): Long {
        return sectionId
    }

    override fun getItemSpanSize(position: Int): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun getRect(position: Int): Rect? {
        return null
    }

    fun getFoldStatus(): Boolean {
        return folded
    }

    override fun getSectionSpanSize(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        return MineNFTHeaderHolder.create(parent)
    }

    override fun size(): Int {
        return 1
    }

    override fun getViewTypeArray(): IntArray {
        return intArrayOf(2)
    }

    class MineNFTHeaderHolder(itemView: View) : SectionHolder(itemView) {

        private val titleView: TextView? = itemView.findViewById(R.id.title)
        private val foldView: ImageView? = itemView.findViewById(R.id.fold)

        @SuppressLint("SetTextI18n")
        override fun bind(data: Any?, section: Section) {
            // Both casts fall back to null, so a missing item still produces title text, and a
            // section of another type makes the click do nothing.
            val userItem = if (data is UserItem) data else null
            val headerSection = if (section is MineNFTSectionHeader) section else null
            val colorSpan =
                ForegroundColorSpan(itemView.context.resources.getColor(R.color.CR_999999))
            val num = "${userItem?.holdCount}"
            val string = SpannableString("${userItem?.itemName} · $num")
            // The span covers only the trailing count. For name "A" and count 5, the text "A · 5"
            // has length 5, so the span runs from 4 to 5.
            string.setSpan(
                colorSpan,
                string.length - num.length,
                string.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            titleView?.text = string

            // The arrow is rotated 180 degrees when the header is folded or no header section is
            // present, and set to 0 when it is unfolded.
            if (headerSection == null || headerSection.getFoldStatus()) {
                foldView?.rotation = 180.0f
            } else {
                foldView?.rotation = 0.0f
            }

            // Each bind replaces the listener with one tied to that bind's section. The click does
            // not rotate the arrow itself, so the arrow changes only when the row is bound again.
            itemView.setOnClickListener {
                if (headerSection != null) {
                    val listener = headerSection.listener
                    listener.clickFold(
                        headerSection,
                        headerSection.userItem?.itemId,
                        headerSection.changeFoldStatus()
                    )
                }
            }

        }

        override fun onAttachToViewTree() {
        }

        override fun onDetachFromViewTree() {
        }

        companion object {
            fun create(parent: ViewGroup): MineNFTHeaderHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.section_holder_nft_header_layout, parent, false)
                return MineNFTHeaderHolder(view)
            }
        }

    }

    //外层点击
    interface HeaderActionListener {
        /**
         * folded is the state after the toggle, and key is the bound item's id, or null if there
         * is none.
         */
        fun clickFold(section: Section, key: String?, folded: Boolean)
    }

}
