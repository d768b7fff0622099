/*
 * Provides a one-row footer section for a sectioned list. The section reports one item of view
 * type 3, with a span of 1 and the item id passed to its constructor. Its holder only inflates the
 * footer layout. It carries no data, so bindData, data and the holder's bind leave everything
 * unchanged.
 */
package com.bilibili.pangu.madoka.impl

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bilibili.pangu.R
import com.bilibili.pangu.madoka.section.Section
import com.bilibili.pangu.madoka.section.SectionHolder

class MineNFTSectionFooter(private val sectionItemId: Long) : Section() {
    override fun bindData(data: Any?) {}

    override fun getSectionType(position: Int): Int {
        return -1
    }

    override fun data(position: Int): Any? = null

    override fun getItemId(position: Int): Long {
        // Every position gets the constructor's id, and size is 1, so there is only one position.
        return sectionItemId
    }

    override fun getItemSpanSize(position: Int): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 3 matches the single entry in getViewTypeArray, and onCreateViewHolder builds the
        // footer holder without checking the type.
        return 3
    }

    override fun getRect(position: Int): Rect? {
        return null
    }

    override fun getSectionSpanSize(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        return MineNFTFooterHolder.create(parent)
    }

    override fun size(): Int {
        return 1
    }

    override fun getViewTypeArray(): IntArray {
        return intArrayOf(3)
    }

    class MineNFTFooterHolder(itemView: View) : SectionHolder(itemView) {

        override fun bind(data: Any?, section: Section) {
        }

        override fun onAttachToViewTree() {
        }

        override fun onDetachFromViewTree() {
        }

        companion object {
            fun create(parent: ViewGroup): MineNFTFooterHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.section_holder_nft_footer_layout, parent, false)
                return MineNFTFooterHolder(view)
            }
        }
    }


}
