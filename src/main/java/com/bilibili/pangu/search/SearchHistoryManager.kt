/*
 * Shows the saved search history and a recommended top hint. `bind` looks up the views, sets up
 * the list and starts a request for search recommendations. `showHistory` reloads every entry from
 * `SearchHistoryDAO` and shows either the list or the empty-history text. Entries are of two
 * kinds: type 1 holds an address with its avatar and user id, and type 2 holds a series image,
 * name and item id. Tapping a row passes it to the linked `SearchResultManager`, the delete icon
 * removes it through the DAO, and both then reload the list.
 */
package com.bilibili.pangu.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.buildAction
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.search.history.SearchHistoryDAO
import com.bilibili.pangu.search.history.SearchHistoryItem

class SearchHistoryManager {

    /**
     * These views are assigned only in `bind`, so `showHistory`, `hide` or the adapter callbacks
     * throw before `bind` has run.
     */
    private lateinit var root: View
    private lateinit var layoutTopHint: View
    private lateinit var ivTopHint: BiliImageView
    private lateinit var tvTopHint: PanguTextView
    private lateinit var tvNoHistory: PanguTextView
    private lateinit var rvHistory: RecyclerView

    /**
     * Set by `link`. While it is null, tapping a row only reloads the list.
     */
    private var searchResultManager: SearchResultManager? = null

    fun bind(view: View) {
        root = view
        layoutTopHint = view.findViewById(R.id.layout_top_hint)
        ivTopHint = view.findViewById(R.id.iv_top_hint)
        tvTopHint = view.findViewById(R.id.tv_top_hint)
        tvNoHistory = view.findViewById(R.id.tv_no_history)
        rvHistory = view.findViewById(R.id.rv_history)
        // Must come after the `findViewById` calls above, because both steps read `rvHistory`,
        // `root` and the hint views.
        initRecyclerView()
        initSearchRecommend()
    }

    private fun initRecyclerView() {
        Bar.paddingByNavBar(rvHistory)
        // `adapter` is initialised when the object is constructed, so it already exists here even
        // though it is declared further down.
        rvHistory.adapter = adapter
        rvHistory.layoutManager = LinearLayoutManager(root.context)
        rvHistory.addItemDecoration(
            SpaceItemDecoration(dp2px(6, root.context))
        )
    }

    private fun initSearchRecommend() {
        // Only the first entry of `recList` is used. When the list is null or empty, or the
        // request fails (the empty error lambda), the top hint is left as it was inflated.
        WalletApiService.get().getSearchRecommend({
            it.recList?.getOrNull(0)?.apply {
                BiliImageLoader.with(root.context).url(icon).into(ivTopHint)
                tvTopHint.text = txt
                // The action is built once per response. If `buildAction` returns null, tapping
                // the hint does nothing.
                val action = actPage.buildAction()
                layoutTopHint.setOnClickListener { action?.invoke(root.context) }
                layoutTopHint.visibility = View.VISIBLE
            }
        }, {}, false)
    }

    fun link(searchResultManager: SearchResultManager?) {
        this.searchResultManager = searchResultManager
    }

    fun saveAddressHistory(avatar: String?, userId: Long, address: String?) {
        val history = SearchHistoryItem().apply {
            // Type 1 is the code that `onBindViewHolder` renders as an address entry.
            type = 1
            this.avatar = avatar
            this.userId = userId
            this.address = address
        }
        SearchHistoryDAO.saveHistory(history)
    }

    fun saveSeriesHistory(seriesImage: String?, seriesName: String?, seriesItemId: String?) {
        val history = SearchHistoryItem().apply {
            // Type 2 is rendered as a series entry, keyed by `seriesItemId` when deleted.
            type = 2
            this.seriesImage = seriesImage
            this.seriesName = seriesName
            this.seriesItemId = seriesItemId
        }
        SearchHistoryDAO.saveHistory(history)
    }

    /**
     * Reads the whole list from the DAO on each call, so after a delete the panel matches storage.
     * Removing the last entry switches to the empty-history text.
     */
    fun showHistory() {
        val list = SearchHistoryDAO.getHistoryList()
        if (list.isEmpty()) {
            tvNoHistory.visibility = View.VISIBLE
            rvHistory.visibility = View.GONE
        } else {
            adapter.setData(list)
            tvNoHistory.visibility = View.GONE
            rvHistory.visibility = View.VISIBLE
        }
        root.visibility = View.VISIBLE
    }

    fun hide() {
        root.visibility = View.GONE
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: PanguTextView = view.findViewById(R.id.tv_history_name)
        val ivDelete: ImageView = view.findViewById(R.id.iv_delete_history)
    }

    /**
     * Because the property is private, its type stays the anonymous adapter type, which is why
     * `showHistory` can call `setData` on it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val adapter = object : RecyclerView.Adapter<ViewHolder>() {

        private val items = ArrayList<SearchHistoryItem>()

        // Replaces the whole contents and redraws every row. `NotifyDataSetChanged` is suppressed
        // for that reason.
        fun setData(list: List<SearchHistoryItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_item_search_history, parent, false
                )
            )
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // The type decides which fields fill the row and which key is used for deletion.
            when (item.type) {
                1 -> {
                    holder.tvName.text = item.address
                    holder.itemView.setOnClickListener {
                        searchResultManager?.saveAndJump2Guest(
                            item.avatar,
                            item.userId,
                            item.address
                        )
                        // Reloads from the DAO after handing the entry to the result manager.
                        showHistory()
                    }
                    holder.ivDelete.setOnClickListener {
                        // Address entries are deleted by their address string. The DAO decides
                        // which stored rows match it.
                        SearchHistoryDAO.deleteHistory(item.address)
                        showHistory()
                    }
                }
                2 -> {
                    holder.tvName.text = item.seriesName
                    holder.itemView.setOnClickListener {
                        searchResultManager?.saveAndJump2Series(
                            item.seriesImage,
                            item.seriesName,
                            item.seriesItemId
                        )
                        showHistory()
                    }
                    holder.ivDelete.setOnClickListener {
                        // Series entries are deleted by `seriesItemId`, not by name.
                        SearchHistoryDAO.deleteHistory(item.seriesItemId)
                        showHistory()
                    }
                }
            }
        }
    }

}
