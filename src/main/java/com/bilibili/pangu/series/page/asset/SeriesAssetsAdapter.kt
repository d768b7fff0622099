/*
 * Shows asset cards sized for three columns, each with an image loaded at a width computed once
 * from the screen, a rarity badge chosen from the rarity number, and a "#" token label. addData
 * appends rows and announces only the new range, while setData replaces all rows. Tapping a card
 * routes to the detail page for its holdId.
 */
package com.bilibili.pangu.series.page.asset

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.widget.AssetImageView

class SeriesAssetsAdapter : RecyclerView.Adapter<SeriesAssetsAdapter.ViewHolder>() {

    private val items = ArrayList<ViewModel>()
    /**
     * 0 means not yet computed; calcItemWidth fills it on the first bind and keeps that value for
     * the adapter's lifetime.
     */
    private var itemWidth = 0

    fun addData(items: List<ViewModel>) {
        // The old size is read before adding, so the announced range starts at the first new row:
        // with 20 rows and 10 new ones, rows 20 to 29 are inserted.
        val count = this.itemCount
        this.items.addAll(items)
        this.notifyItemRangeInserted(count, items.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(items: List<ViewModel>) {
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.ivAsset.load(
            item.image,
            holder.itemView.context.calcItemWidth()
        )
        // Only 10, 50, 100 and 1000 get a badge. Any other value hides it, which also clears a
        // badge that an earlier item left on a recycled holder.
        when (item.rarity) {
            10 -> {
                holder.ivRarity.setImageResource(R.drawable.ic_rarity_normal)
                holder.ivRarity.visibility = View.VISIBLE
            }

            50 -> {
                holder.ivRarity.setImageResource(R.drawable.ic_rarity_extraordinary)
                holder.ivRarity.visibility = View.VISIBLE
            }

            100 -> {
                holder.ivRarity.setImageResource(R.drawable.ic_rarity_rare)
                holder.ivRarity.visibility = View.VISIBLE
            }

            1000 -> {
                holder.ivRarity.setImageResource(R.drawable.ic_rarity_legend)
                holder.ivRarity.visibility = View.VISIBLE
            }

            else -> {
                holder.ivRarity.visibility = View.GONE
            }
        }
        holder.tvToken.text = "#${item.token}"
        // The listener is set on every bind, so a recycled view opens the item it currently shows.
        holder.itemView.setOnClickListener {
            holder.itemView.context.routeToDetail(item.holdId)
        }
    }

    /**
     * The screen width minus 32 dp is split in three, and 16 dp is taken off each share. For a
     * 1080 px screen where 32 dp and 16 dp come to 96 and 48 px, the width is 984 / 3 - 48 = 280
     * px.
     */
    private fun Context.calcItemWidth(): Int {
        if (itemWidth == 0) {
            val screenWidth = ScreenUtil.getScreenWidth(this)
            val padding = 32.dp2px(this)
            val availableWidth = screenWidth - padding
            // three columns, each minus its own spacing
            itemWidth = availableWidth / 3 - 16.dp2px(this)
        }
        return itemWidth
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_series_asset_list, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val ivAsset: AssetImageView = root.findViewById(R.id.iv_asset)
        val ivRarity: ImageView = root.findViewById(R.id.iv_rarity)
        val tvToken: PanguTextView = root.findViewById(R.id.tv_token)
    }

    class ViewModel(
        val holdId: String,
        val image: String,
        val token: String,
        val rarity: Int
    )
}
