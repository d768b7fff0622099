/*
 * Shows a transaction record list that mixes date header rows with content rows, each backed by
 * its own view model and view holder type. setData replaces the list and addData appends to it.
 * getItemViewType, onCreateViewHolder and onBindViewHolder use the view model's class to choose
 * the layout and the binder. Content holders enter the attachedHolders set when attached and leave
 * it when detached, so refreshTime can rewrite the relative time text on visible rows only.
 * bindContent sets every view state on each bind because holders are reused across items.
 */
package com.bilibili.pangu.record

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.StringUtilsKt.replaceCenter
import com.bilibili.pangu.record.RecordRVAdapter.ContentViewModel.PeerRole
import com.bilibili.pangu.record.RecordRVAdapter.ContentViewModel.Status
import com.bilibili.pangu.record.RecordRVAdapter.ContentViewModel.Type
import com.bilibili.pangu.widget.AssetImageView

class RecordRVAdapter : RecyclerView.Adapter<RecordRVAdapter.ViewHolder>() {

    /**
     * Base type for every list entry; its subclass alone decides the view type and the binder.
     */
    open class ViewModel
    class DateViewModel(val date: String) : ViewModel()
    /**
     * The adapter keeps txTime, adds no units and compares it with the current time in seconds, so
     * it must be in seconds too. peerAddress and peerRole are read only when txDesc is empty.
     */
    class ContentViewModel(
        val type: Type,
        val icon: String,
        val hasAttachment: Boolean,
        val name: String,
        val tokenId: String,
        val txDesc: String,
        val peerAddress: String,
        val peerRole: PeerRole,
        val txTime: Long,
        val status: Status,
        val holdId: String,
        val txUrl: String
    ) : ViewModel() {

        enum class PeerRole {
            OTHER,
            MY
        }

        enum class Type {
            IN,
            OUT,
            MINT,
            DESTROY,
            TRANSFER,
            UNKNOWN
        }

        enum class Status {
            SUCCESS,
            FAILURE,
            UNKNOWN
        }
    }

    /**
     * Used directly, with an empty View, as the placeholder holder for unrecognised view types.
     */
    open class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    class DateViewHolder(view: View) : ViewHolder(view) {

        val tvDate: PanguTextView = view.findViewById(R.id.tv_date)

        companion object {
            // Must differ from the content view type and from 0, because getItemViewType returns 0
            // for unknown models.
            const val VIEW_TYPE: Int = 1

            // Inflates with attachToRoot set to false, because RecyclerView adds the item view
            // itself.
            fun newInstance(group: ViewGroup): DateViewHolder =
                DateViewHolder(
                    LayoutInflater.from(group.context).inflate(
                        R.layout.layout_item_record_date,
                        group,
                        false
                    )
                )
        }
    }

    class ContentViewHolder(view: View) : ViewHolder(view) {

        val ivType: ImageView = view.findViewById(R.id.iv_type)
        val groupAttachment: Group = view.findViewById(R.id.group_attachment)
        val ivIcon: AssetImageView = view.findViewById(R.id.iv_icon)
        val tvName: PanguTextView = view.findViewById(R.id.tv_name)
        val tvToken: PanguTextView = view.findViewById(R.id.tv_token)
        val tvDesc: PanguTextView = view.findViewById(R.id.tv_desc)
        val tvTime: PanguTextView = view.findViewById(R.id.tv_time)
        val tvStatus: PanguTextView = view.findViewById(R.id.tv_status)

        companion object {
            const val VIEW_TYPE: Int = 2

            fun newInstance(group: ViewGroup): ContentViewHolder =
                ContentViewHolder(
                    LayoutInflater.from(group.context).inflate(
                        R.layout.layout_item_record_content,
                        group,
                        false
                    )
                )
        }
    }

    /**
     * Backing list. It is read by position in getItemViewType, onBindViewHolder and refreshTime,
     * so it must change only through setData or addData, which notify the adapter.
     */
    private val items = mutableListOf<ViewModel>()
    /**
     * Content holders currently attached to the window. onViewAttachedToWindow adds them and
     * onViewDetachedFromWindow removes them, so refreshTime never touches offscreen or recycled
     * rows.
     */
    private val attachedHolders = mutableSetOf<ContentViewHolder>()

    /**
     * Replaces all items and redraws the whole list. An empty list clears it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ViewModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ViewModel>) {
        // The start position is read before the append, because itemCount grows with items.
        // Example: with 10 items and 5 appended, rows 10 to 14 are reported as inserted.
        val startPosition = itemCount
        items.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Models other than the two known subclasses map to 0, which onCreateViewHolder turns into
        // an empty placeholder view.
        return when (item) {
            is DateViewModel -> DateViewHolder.VIEW_TYPE
            is ContentViewModel -> ContentViewHolder.VIEW_TYPE
            else -> 0
        }
    }

    /**
     * Does nothing unless called again from outside; each call recomputes the labels against the
     * current clock.
     */
    fun refreshTime() {
        for (holder in attachedHolders) {
            // The position can be NO_POSITION (-1) while an update is pending, and the range check
            // below skips such holders.
            val position = holder.bindingAdapterPosition
            if (position in 0 until itemCount) {
                val item = items[position]
                if (item is ContentViewModel) {
                    val relativeTime = formatRelativeTime(item.txTime, System.currentTimeMillis() / 1000)
                    // Sets the text only when the label has changed, so unchanged rows are not
                    // invalidated on every tick.
                    if (holder.tvTime.text != relativeTime) {
                        holder.tvTime.text = relativeTime
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // If the holder and the model types disagree, nothing is bound and the view keeps its
        // earlier content.
        if (holder is DateViewHolder && item is DateViewModel) {
            bindDate(holder, item)
        } else if (holder is ContentViewHolder && item is ContentViewModel) {
            bindContent(holder, item)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        // Only the two known view types get real layouts. Any other value yields a bare View with
        // no content.
        return when (viewType) {
            DateViewHolder.VIEW_TYPE -> DateViewHolder.newInstance(group)
            ContentViewHolder.VIEW_TYPE -> ContentViewHolder.newInstance(group)
            else -> ViewHolder(View(group.context))
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder is ContentViewHolder) {
            attachedHolders.add(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is ContentViewHolder) {
            attachedHolders.remove(holder)
        }
    }

    private fun formatRelativeTime(txTime: Long, now: Long): String {
        // Picks the largest bucket whose limit covers the elapsed seconds, then uses integer
        // division, which truncates. Example: diff 5400 is over 3600 and within 86400, so
        // 5400/60/60 gives 1 hour. Diff 864000 (10 days) is over 7 days and within 30, so 10/7
        // gives 1 week. A txTime in the future gives a negative diff and falls into the first
        // bucket.
        val diff = now - txTime
        return when {
            diff <= 60L -> "刚刚"
            diff <= 60L * 60L -> "${diff / 60L}分钟前"
            diff <= 60L * 60L * 24L -> "${diff / 60L / 60L}小时前"
            diff <= 60L * 60L * 24L * 7L -> "${diff / 60L / 60L / 24L}天前"
            diff <= 60L * 60L * 24L * 30L -> "${diff / 60L / 60L / 24L / 7L}周前"
            diff <= 60L * 60L * 24L * 365L -> "${diff / 60L / 60L / 24L / 30L}个月前"
            else -> "${diff / 60L / 60L / 24L / 365L}年前"
        }
    }

    private fun bindDate(holder: DateViewHolder, item: DateViewModel) {
        holder.tvDate.text = item.date
    }

    @SuppressLint("SetTextI18n")
    private fun bindContent(holder: ContentViewHolder, item: ContentViewModel) {
        // Each branch sets visibility explicitly, so a recycled holder cannot keep the icon or the
        // hidden state from a previous item.
        when (item.type) {
            Type.IN -> {
                holder.ivType.setImageResource(R.drawable.pangu_ic_record_type_in)
                holder.ivType.visibility = View.VISIBLE
            }

            Type.OUT -> {
                holder.ivType.setImageResource(R.drawable.pangu_ic_record_type_out)
                holder.ivType.visibility = View.VISIBLE
            }

            Type.MINT -> {
                holder.ivType.setImageResource(R.drawable.pangu_ic_record_type_mint)
                holder.ivType.visibility = View.VISIBLE
            }

            Type.DESTROY -> {
                holder.ivType.setImageResource(R.drawable.pangu_ic_record_type_destroy)
                holder.ivType.visibility = View.VISIBLE
            }

            Type.TRANSFER -> {
                holder.ivType.setImageResource(R.drawable.pangu_ic_record_type_transfer)
                holder.ivType.visibility = View.VISIBLE
            }

            Type.UNKNOWN -> holder.ivType.visibility = View.GONE
        }

        if (item.hasAttachment) {
            holder.groupAttachment.visibility = View.VISIBLE
        } else {
            holder.groupAttachment.visibility = View.GONE
        }

        holder.ivIcon.load(item.icon)
        holder.tvName.text = item.name
        holder.tvToken.text = " #${item.tokenId}"

        // The icon, name and token share one listener. A destroyed item shows a toast instead of
        // opening detail by holdId.
        val clickListener = View.OnClickListener {
            if (item.type == Type.DESTROY) {
                holder.itemView.context.apply {
                    showPanguToast(R.string.pangu_chain_record_toast_unable_access_nft_has_been_destroy)
                }
            } else {
                holder.itemView.context.routeToDetail(item.holdId)
            }
        }
        holder.ivIcon.setOnClickListener(clickListener)
        holder.tvName.setOnClickListener(clickListener)
        holder.tvToken.setOnClickListener(clickListener)

        // setOnClickListener(null) does not reset clickability, so isClickable is cleared
        // separately. Otherwise a recycled view could still take taps meant for the row.
        if (item.txDesc.isNotEmpty()) {
            holder.tvDesc.text = item.txDesc
            holder.tvDesc.setOnClickListener(null)
            holder.tvDesc.isClickable = false
        } else when (item.type) {
            Type.IN -> {
                holder.tvDesc.text = SpannedString(
                    SpannableStringBuilder().apply {
                        append("发送方")
                        val color = ContextCompat.getColor(holder.itemView.context, R.color.CR_8358FF)
                        val span = ForegroundColorSpan(color)
                        // start is captured after the prefix is appended, so the colour span
                        // covers only the replaceCenter text from the peer address.
                        val start = length
                        append(replaceCenter(item.peerAddress, "...", 5, 3))
                        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                )
                // Setting a listener also makes the description clickable again, undoing the
                // isClickable = false left by an earlier bind. A peer marked as the user's own
                // address gets a toast instead of the guest page.
                holder.tvDesc.setOnClickListener {
                    if (item.peerRole == PeerRole.MY) holder.itemView.context.apply {
                        showPanguToast(R.string.pangu_chain_record_toast_is_my_address)
                    } else {
                        holder.itemView.context.routeToGuestPage(item.peerAddress)
                    }
                }
            }

            // Same layout as the incoming case but with the receiver prefix. Transfers are shown
            // from the receiver's side here as well.
            Type.OUT, Type.TRANSFER -> {
                holder.tvDesc.text = SpannedString(
                    SpannableStringBuilder().apply {
                        append("接收方")
                        val color = ContextCompat.getColor(holder.itemView.context, R.color.CR_8358FF)
                        val span = ForegroundColorSpan(color)
                        val start = length
                        append(replaceCenter(item.peerAddress, "...", 5, 3))
                        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                )
                holder.tvDesc.setOnClickListener {
                    if (item.peerRole == PeerRole.MY) holder.itemView.context.apply {
                        showPanguToast(R.string.pangu_chain_record_toast_is_my_address)
                    } else {
                        holder.itemView.context.routeToGuestPage(item.peerAddress)
                    }
                }
            }

            else -> {
                // Types other than in, out and transfer with no txDesc get empty text and lose any
                // listener left from a recycled item.
                holder.tvDesc.text = ""
                holder.tvDesc.setOnClickListener(null)
                holder.tvDesc.isClickable = false
            }
        }

        // Sets the starting label at bind time; refreshTime later updates it while the row stays
        // attached.
        holder.tvTime.text = formatRelativeTime(item.txTime, System.currentTimeMillis() / 1000)

        when (item.status) {
            Status.SUCCESS -> {
                holder.tvStatus.text = holder.itemView.context.getString(R.string.pangu_chain_record_status_success)
                holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_record_success, 0, 0, 0)
                holder.tvStatus.visibility = View.VISIBLE
            }

            Status.FAILURE -> {
                holder.tvStatus.text = holder.itemView.context.getString(R.string.pangu_chain_record_status_failure)
                holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_record_failure, 0, 0, 0)
                holder.tvStatus.visibility = View.VISIBLE
            }

            // Only hidden here, so the text and drawable from a previous bind remain but are not
            // shown.
            Status.UNKNOWN -> {
                holder.tvStatus.visibility = View.GONE
            }
        }

        // Taps on the icon, name, token or a clickable description are handled by those views.
        // Taps anywhere else on the row open txUrl.
        holder.itemView.setOnClickListener {
            holder.itemView.context.routeToWeb(item.txUrl)
        }
    }
}
