/*
 * Feeds the ticket RecyclerView with a fixed header image at position 0, followed by one card per
 * ticket, so each adapter position is the item index plus one. setData replaces all tickets and
 * addData appends a page. Binding a card loads its images, splits the ticket date into a stacked
 * year and a month/day label, and tints the stroke, text and logo from the ticket colour. If that
 * colour can't be parsed, it falls back to two resource colours. Tapping a card routes to the
 * detail screen for its holdId.
 */
package com.bilibili.pangu.upowertime.ticket

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.support.acquireDrawable
import com.bilibili.pangu.support.usePanguStyle
import tv.danmaku.android.log.BLog

class TicketRvAdapter : RecyclerView.Adapter<TicketRvAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "TicketRvAdapter"

        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_COMMON = 0
    }

    /**
     * Holds tickets only. The header is not stored here, which is why getItemCount adds one.
     */
    private val items = mutableListOf<TicketViewModel>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<TicketViewModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<TicketViewModel>) {
        val size = items.size
        items.addAll(list)
        // Positions are offset by the header. With 5 tickets already shown, the header is at 0 and
        // tickets at 1 to 5, so new ones start at adapter position 6.
        notifyItemRangeInserted(size + 1, list.size)
    }

    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) =
            if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_COMMON

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            // The header is a plain ImageView at full width that keeps the drawable's aspect
            // ratio. It has nothing to bind.
            return ViewHolder(ImageView(parent.context).apply {
                setImageResource(R.drawable.pangu_ic_ticket_header)
                adjustViewBounds = true
                layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                )
            })
        }
        return CommonViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_ticket, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is CommonViewHolder) {
            // Subtracting one skips the header, so position 1 maps to items[0].
            val item = items[position - 1]
            BiliImageLoader.with(holder.itemView.context)
                    .url(item.image)
                    .usePanguStyle()
                    .into(holder.ivImage)
            BiliImageLoader.with(holder.itemView.context)
                    .url(item.logo)
                    .usePanguStyle()
                    .into(holder.ivLogo)
            //subscript image
            holder.ivSubscript.setImageDrawable(null)
            // The old drawable was cleared just before this call. A recycled holder then doesn't
            // show the previous ticket's subscript while the new one loads, or if it never
            // arrives, since only onSuccess sets it.
            acquireDrawable(holder.ivSubscript, item.subscriptImage, onSuccess = {
                holder.ivSubscript.setImageDrawable(it)
            })
            //strings
            holder.tvName.text = item.name
            holder.tvPlace.text = item.place
            holder.tvId.text = holder.itemView.context.getString(R.string.pangu_ticket_id, item.tokenId)
            //date
            val array = item.date.split('-')
            val yearPart: String? = array.getOrNull(0)
            val year: String? = if (yearPart != null && yearPart.length == 4)
                "${yearPart.substring(0, 2)}\n${yearPart.substring(2, 4)}"
            else
                null
            // Month/day is set only when both the second and third parts exist. Otherwise the
            // label is cleared to null.
            var monthDay: String? = null
            val month: String? = array.getOrNull(1)
            if (month != null) {
                val day: String? = array.getOrNull(2)
                if (day != null)
                    monthDay = "$month/$day"
            }
            holder.tvYear.text = year
            holder.tvMonthDay.text = monthDay
            //color
            val (color1, color2) = try {
                val color = Color.parseColor(item.color)
                color to color
            } catch (e: Exception) {
                BLog.e(TAG, e)
                ContextCompat.getColor(holder.itemView.context, R.color.CR_AE93FF) to
                        ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF)
            }
            with(holder) {
                shapeStroke.setStrokeColor(color1)
                tvName.setTextColor(color2)
                tvPlace.setTextColor(color2)
                shapeId.setStrokeColor(color2)
                tvId.setTextColor(color2)
                ivLogo.setColorFilter(color2)
                tvYear.setTextColor(color2)
                tvMonthDay.setTextColor(color2)
                tvSouvenir.setTextColor(color2)
            }
            //click
            holder.itemView.setOnClickListener { routeToDetail(it.context, item.holdId) }
        }
    }

    /**
     * Used as is for the header. Cards use CommonViewHolder, and onBindViewHolder binds only that
     * subtype.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Looks up every card view once, when the holder is created, so binding doesn't call
     * findViewById.
     */
    class CommonViewHolder(view: View) : ViewHolder(view) {
        val shapeStroke: ShapeLayout = itemView.findViewById(R.id.shape_stroke)
        val ivImage: BiliImageView = itemView.findViewById(R.id.iv_image)
        val tvName: PanguTextView = itemView.findViewById(R.id.tv_name)
        val tvPlace: PanguTextView = itemView.findViewById(R.id.tv_place)
        val shapeId: ShapeLayout = itemView.findViewById(R.id.shape_id)
        val tvId: PanguTextView = itemView.findViewById(R.id.tv_id)
        val ivLogo: BiliImageView = itemView.findViewById(R.id.iv_logo)
        val tvYear: PanguTextView = itemView.findViewById(R.id.tv_year)
        val tvMonthDay: PanguTextView = itemView.findViewById(R.id.tv_month_day)
        val tvSouvenir: PanguTextView = itemView.findViewById(R.id.tv_souvenir)
        val ivSubscript: ImageView = itemView.findViewById(R.id.iv_subscript)
    }
}
