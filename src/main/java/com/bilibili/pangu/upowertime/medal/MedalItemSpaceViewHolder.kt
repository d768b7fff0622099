/*
 * An invisible cell inflated from the same layout as a real medal. It keeps a real cell's size and
 * pads a partly filled row.
 */
package com.bilibili.pangu.upowertime.medal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bilibili.pangu.R

class MedalItemSpaceViewHolder constructor(convertView: View) : MedalItemViewHolder(convertView) {

    init {
        // INVISIBLE, unlike GONE, still takes up space in the layout.
        convertView.visibility = View.INVISIBLE
    }

    companion object {
        fun newInstance(context: Context): MedalItemSpaceViewHolder {
            val convertView: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_medal, null, false)
            return MedalItemSpaceViewHolder(convertView)
        }
    }
}
