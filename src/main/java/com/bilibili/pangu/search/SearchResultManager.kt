/*
 * Shows search results in a RecyclerView inside a given root view and switches between that list
 * and an empty view. bind must run first, because it fills the lateinit views that hide,
 * showResult and showHasNotResult use; link is optional and only adds history saving. showResult
 * hands the result and keyword to the inner Adapter, which builds either one user row or one row
 * per series item. Each row's click goes back through saveAndJump2Guest or saveAndJump2Series,
 * which record history and then navigate.
 */
package com.bilibili.pangu.search

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.SearchResult
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.UserAvatarView

class SearchResultManager {

    private val adapter: Adapter = Adapter()
    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var rvResult: RecyclerView

    private lateinit var root: View
    private var searchHistoryManager: SearchHistoryManager? = null

    /**
     * Must be called before the show and hide methods. The decoration gets 6 dp converted to
     * pixels for this context.
     */
    fun bind(root: View) {
        this.root = root
        layoutEmpty = root.findViewById(R.id.layout_empty)
        rvResult = root.findViewById(R.id.rv_result)
        rvResult.adapter = adapter
        rvResult.layoutManager = LinearLayoutManager(root.context)
        rvResult.addItemDecoration(
            SpaceItemDecoration(dp2px(6, root.context))
        )
    }

    fun hide() {
        root.visibility = View.GONE
    }

    /**
     * Without this call, the save methods skip the history write but still navigate.
     */
    fun link(searchHistoryManager: SearchHistoryManager) {
        this.searchHistoryManager = searchHistoryManager
    }

    fun saveAndJump2Guest(avatar: String, userId: Long, name: String) {
        searchHistoryManager?.saveAddressHistory(avatar, userId, name)
        routeToGuestPage(root.context, name, "$userId")
    }

    fun saveAndJump2Series(coverUrl: String, itemName: String, itemId: String) {
        searchHistoryManager?.saveSeriesHistory(coverUrl, itemName, itemId)
        routeToSeries(root.context, itemId)
    }

    /**
     * The adapter keeps its old data. The root is made visible again in case hide ran earlier.
     */
    fun showHasNotResult() {
        rvResult.visibility = View.GONE
        layoutEmpty.show()
        root.visibility = View.VISIBLE
    }

    fun showResult(result: SearchResult, keyword: String) {
        adapter.setData(result, keyword)
        rvResult.visibility = View.VISIBLE
        layoutEmpty.hide()
        root.visibility = View.VISIBLE
    }

    /**
     * An inner class, so row clicks can reach the outer manager's save-and-jump methods.
     * resultType 1 gives one row built from the result's avatar, userId and the keyword;
     * resultType 2 gives one row per series item; any other type, or no result, gives no rows.
     */
    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private var result: SearchResult? = null
        private var keyword: String = ""

        override fun getItemCount(): Int {
            // Example: resultType 2 with 3 seriesItems gives 3 rows, and with null seriesItems
            // gives 0.
            return when (result?.resultType) {
                1 -> return 1
                2 -> result?.seriesItems?.size ?: 0
                else -> 0
            }
        }

        /**
         * The whole list is invalidated, because the row count and the kind of row can both change
         * between searches.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setData(result: SearchResult?, keyword: String) {
            this.result = result
            this.keyword = keyword
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            result?.let { rstResult ->
                rstResult.run {
                    when (resultType) {
                        1 -> {
                            // The row's name is the search keyword itself, and that keyword is
                            // also what the click saves and routes with.
                            holder.ivAvatar.load(avatar)
                            // Both image visibilities are set on every bind, because a recycled
                            // holder keeps whatever state its previous row left.
                            holder.ivAvatar.visibility = View.VISIBLE
                            holder.ivSeries.visibility = View.GONE
                            holder.tvName.text = keyword
                            // A plain color is set here, while series rows color their text
                            // through spans.
                            holder.tvName.setTextColor(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.CR_000000
                                )
                            )
                            holder.itemView.setOnClickListener {
                                saveAndJump2Guest(avatar, userId, keyword)
                            }
                        }
                        2 -> {
                            // getOrNull leaves the row unbound when position is outside
                            // seriesItems, instead of throwing.
                            seriesItems?.getOrNull(position)?.let { series ->
                                holder.ivSeries.load(series.coverUrl)
                                holder.ivAvatar.visibility = View.GONE
                                holder.ivSeries.visibility = View.VISIBLE
                                // Characters contained in the keyword are highlighted
                                holder.tvName.text = SpannedString(
                                    SpannableStringBuilder().apply {
                                        // Each character gets its own span: dark if it occurs
                                        // anywhere in the keyword, grey otherwise, whatever its
                                        // order or position, and case counts. Example: keyword
                                        // "ab" and itemName "bcab" give dark b, grey c, dark a,
                                        // dark b.
                                        for (text in series.itemName) {
                                            val span = ForegroundColorSpan(
                                                ContextCompat.getColor(
                                                    holder.itemView.context,
                                                    if (keyword.contains(text)) {
                                                        R.color.CR_000000
                                                    } else {
                                                        R.color.CR_808080
                                                    }
                                                )
                                            )
                                            // start is read before append, so the span covers
                                            // exactly the one character just added.
                                            val start = length
                                            append(text)
                                            setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                        }
                                    }
                                )
                                // The item's cover, name and id are saved to history before the
                                // series page opens.
                                holder.itemView.setOnClickListener {
                                    saveAndJump2Series(
                                        series.coverUrl,
                                        series.itemName,
                                        series.itemId
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(group.context).inflate(
                    R.layout.layout_item_search_result, group, false
                )
            )
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivAvatar: UserAvatarView = view.findViewById(R.id.iv_result_avatar)
            val ivSeries: AssetImageView = view.findViewById(R.id.iv_result_series_image)
            val tvName: PanguTextView = view.findViewById(R.id.tv_result_name)
        }
    }
}
