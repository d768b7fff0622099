/*
 * Renders one medal cell, with its image, its name and a count badge. The number of sub items
 * decides the click action. With one, the click opens that item's detail. With more, it is passed
 * to the same-medal listener. With none, nothing happens.
 */
package com.bilibili.pangu.upowertime.medal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.support.usePanguStyle

class MedalItemContentViewHolder constructor(convertView: View) : MedalItemViewHolder(convertView) {

    private val image: BiliImageView = convertView.findViewById(R.id.iv_medal)
    private val name: PanguTextView = convertView.findViewById(R.id.tv_medal_name)
    private val countShape: View = convertView.findViewById(R.id.shape_count)
    private val countText: PanguTextView = convertView.findViewById(R.id.tv_count)

    private var sameMedalClickListener: ((MedalItemViewModel) -> Unit)? = null

    fun render(item: MedalItemViewModel) {
        BiliImageLoader.with(itemView.context).url(item.image).usePanguStyle().into(image)
        name.text = item.name
        // A single sub item must be a MedalSubItemViewModel; the cast throws otherwise. Its holdId
        // is the route target.
        if (item.subItems.size == 1) {
            countShape.visibility = View.GONE
            itemView.setOnClickListener {
                it.context.routeToDetail((item.subItems[0] as MedalSubItemViewModel).holdId)
            }
        } else if (item.subItems.size > 1) {
            // For example, three sub items show "x3".
            countText.text = "x${item.subItems.size}"
            countShape.visibility = View.VISIBLE
            itemView.setOnClickListener {
                // Reads the listener when clicked, so a listener set after render still receives
                // the click.
                sameMedalClickListener?.invoke(item)
            }
        } else {
            countShape.visibility = View.GONE
            // Clears any listener left from an earlier render, because a reused holder keeps its
            // old click handler otherwise.
            itemView.setOnClickListener(null)
        }

    }

    fun setOnSameMedalClickListener(func: ((MedalItemViewModel) -> Unit)?) {
        this.sameMedalClickListener = func
    }

    companion object {
        fun newInstance(context: Context): MedalItemContentViewHolder {
            val convertView: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_medal, null, false)
            return MedalItemContentViewHolder(convertView)
        }
    }
}
