/*
 * Shows the full series catalogue as a vertical list with a letter index bar, loads it through
 * WalletApiService and switches between the content, empty and error layouts. On attach it binds
 * the views, wires the pull-to-refresh, reload and index-bar listeners, builds the adapter and
 * then calls refresh(). A successful response rebuilds charPositionMap, which both the index-bar
 * lookup and the item decoration read, and then replaces the adapter data. The inner Adapter adds
 * one footer row after the items and lets each row toggle its favourite state through a second API
 * call.
 */
package com.bilibili.pangu.home.discovery

import android.annotation.SuppressLint
import com.bilibili.pangu.home.discovery.TransformKt.toAllVMList
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.QuickPositionBar
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.AllSeriesData
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class AllPageController : PageController() {

    private companion object {
        const val VIEW_TYPE_CONTENT = 0 //内容Item
        const val VIEW_TYPE_FOOTER = 1 //加载到底部的提示信息
    }

    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var layoutError: PanguErrorView
    private lateinit var tvSeriesNotFoundExplain: PanguTextView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var quickPositionBar: QuickPositionBar
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: Adapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var allSeriesItemDecoration: AllSeriesItemDecoration

    private var request: PanguRequest? = null
    private var onItemCollectListener: (() -> Unit)? = null

    /**
     * Built lazily on the first tap of the explanation text. Remote config strings take
     * precedence, and the bundled string resources are used only when config returns null; the
     * single button just dismisses the dialog.
     */
    private val seriesNotFoundExplainDialog by lazy {
        SimpleNoticeDialog.Builder(context)
            .title(
                ConfigManager.config().get("main.series_not_found_alert_title")
                    ?: context.getString(R.string.pangu_discovery_series_not_found_explain_title)
            )
            .subtitle(
                ConfigManager.config().get("main.series_not_found_alert_message")
                    ?: context.getString(R.string.pangu_discovery_series_not_found_explain_content)
            )
            .positiveBtnName(context.getString(R.string.pangu_discovery_dialog_i_known))
            .listener(positiveListener = {
                it.dismiss()
            })
            .build()
    }

    //zimu to position
    private val charPositionMap = linkedMapOf<String, Int>()

    override fun onAttach(view: View, firstAttach: Boolean) {
        bindViews(view)
        tvSeriesNotFoundExplain.setOnClickListener { seriesNotFoundExplainDialog.show() }
        initLoading()
        initRecyclerView()
        initQuickPosition()
        refresh()
    }

    override fun onDetach(view: View) {
        // Drops an in-flight series request so its callbacks do not update this page's views after
        // detach; favourite requests started from the adapter are not tracked here.
        cancelRequest()
    }

    /**
     * The listener is called with no arguments after each successful favourite response from a
     * row.
     */
    fun setOnItemCollectListener(listener: () -> Unit) {
        onItemCollectListener = listener
    }

    private fun bindViews(view: View) {
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutError = view.findViewById(R.id.layout_error)
        tvSeriesNotFoundExplain = view.findViewById(R.id.tv_series_not_found_explain)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        quickPositionBar = view.findViewById(R.id.quick_position_bar)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    private fun initLoading() {
        swipeLoadingLayout.setOnRefreshListener {
            // Each pull-to-refresh goes through obtainAllSeries, which cancels a still-running
            // request before issuing a new one, so two list requests are not left running side by
            // side.
            obtainAllSeries()
        }
        // Reload from the error view goes through refresh(), which shows the content layout again
        // before any data arrives.
        layoutError.setOnReloadClickListener { refresh() }
    }

    private fun initQuickPosition() {
        quickPositionBar.setOnItemPositionListener {
            // A letter with no entry, such as one absent from the last response, yields null and
            // the tap is ignored.
            val position = charPositionMap[it]
            if (position != null) {
                // The swipe layout is brought back to its top before the list jumps, and offset 0
                // puts the letter's first row flush with the top edge.
                swipeLoadingLayout.scrollToTop()
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    private fun initRecyclerView() {
        adapter = Adapter()
        layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // onAttach runs on every attach, so the previous decoration is removed first; without
        // this, each re-attach would stack another decoration on the list.
        if (::allSeriesItemDecoration.isInitialized) {
            recyclerView.removeItemDecoration(allSeriesItemDecoration)
        }
        allSeriesItemDecoration = AllSeriesItemDecoration(recyclerView.context)
        recyclerView.addItemDecoration(allSeriesItemDecoration)
    }

    /**
     * Only sets the refreshing flag and reveals the content layouts. In this file the fetch in
     * obtainAllSeries is started only by the refresh listener registered in initLoading.
     */
    fun refresh() {
        swipeLoadingLayout.isRefreshing = true
        showContent()
    }

    /**
     * With an empty list getItemCount returns 0, so not even the footer row is left.
     */
    fun reset() {
        adapter.setData(emptyList())
        showContent()
    }

    private fun obtainAllSeries() {
        cancelRequest()
        request = WalletApiService.get().getAllSeries(
            { resp ->
                val itemList = resp.itemList
                // A null or empty item list counts as empty, not as an error.
                if (itemList.isNullOrEmpty()) {
                    showEmpty()
                } else {
                    // The map is rebuilt before the decoration and the adapter receive data, so
                    // both work from the indices of the same list.
                    buildPositionMap(itemList)
                    allSeriesItemDecoration.setCharPositionMap(charPositionMap)
                    adapter.setData(toAllVMList(itemList))
                    (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                    showContent()
                }
                // The refreshing flag is cleared on both success paths, empty or not.
                swipeLoadingLayout.isRefreshing = false
            },
            {
                showError()
                swipeLoadingLayout.isRefreshing = false
            },
            false
        )
    }

    private fun showContent() {
        layoutEmpty.hide()
        layoutError.hide()
        swipeLoadingLayout.visibility = View.VISIBLE
        quickPositionBar.visibility = View.VISIBLE
    }

    private fun showEmpty() {
        layoutEmpty.show()
        layoutError.hide()
        swipeLoadingLayout.visibility = View.GONE
        quickPositionBar.visibility = View.GONE
        // Also clears the rows, unlike showError, which leaves the previous list in the hidden
        // RecyclerView.
        adapter.setData(listOf())
    }

    private fun showError() {
        layoutEmpty.hide()
        layoutError.show()
        swipeLoadingLayout.visibility = View.GONE
        quickPositionBar.visibility = View.GONE
    }

    private fun cancelRequest() {
        // Cancels only when a request exists and is still running; a finished or null request is
        // left alone.
        if (request?.isRequesting == true) {
            request?.cancel()
        }
    }

    /**
     * Records, for each run of consecutive items sharing an uppercase first letter, the index
     * where that run starts. For first letters a, A, b, c, C the map becomes A→0, B→2, C→3. If a
     * letter reappears after a different one, its entry is overwritten with the later run's start,
     * while the linked map keeps the letter's first-seen order.
     */
    private fun buildPositionMap(list: List<AllSeriesData.Item>) {
        charPositionMap.clear()
        var lastChar = ""
        list.forEachIndexed { index, item ->
            val upper = item.firstLetter.uppercase()
            if (lastChar != upper) {
                charPositionMap[upper] = index
                lastChar = upper
            }
        }
    }

    /**
     * collected is mutable because a row's favourite callback writes the server's answer straight
     * into the instance the adapter holds.
     */
    class ViewModel(
        val itemId: String,
        val image: String,
        val name: String,
        var collected: Boolean,
    )

    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val items = mutableListOf<ViewModel>()

        /**
         * Adds one extra row for the footer, but only when there is at least one item; three items
         * give a count of 4, and an empty list shows nothing rather than a lone footer.
         */
        override fun getItemCount(): Int {
            return if (items.isEmpty()) {
                0
            } else {
                items.size + 1 //1: 底部提示
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The footer is the row just past the last item, for example position 3 when there are
            // three items.
            return if (position == items.size) {
                VIEW_TYPE_FOOTER
            } else {
                VIEW_TYPE_CONTENT
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<ViewModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Any unknown view type falls back to a content row.
            return when (viewType) {
                VIEW_TYPE_FOOTER -> {
                    val view = FrameLayout(parent.context)
                    val textView = PanguTextView(view.context).apply {
                        setTextColor(ContextCompat.getColor(view.context, R.color.CR_B3B3B3))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        text = view.context.getString(R.string.swipe_loading_end)
                    }
                    view.addView(textView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    })
                    // The footer is built in code as full-width, centred 12sp grey text with 10dp
                    // top and 16dp bottom padding.
                    view.setPadding(0, dp2px(10, view.context), 0, dp2px(16, view.context))
                    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    FooterViewHolder(view)
                }
                VIEW_TYPE_CONTENT -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_discovery_all, parent, false)
                    ContentViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_discovery_all, parent, false)
                    ContentViewHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Footer rows have nothing to bind.
            if (holder is ContentViewHolder) {
                val item = items[position]
                holder.apply {
                    ivCollection.load(item.image)
                    tvName.text = item.name
                    // The icon reflects the locally held collected flag, which the favourite
                    // callback below updates.
                    ivCollect.setImageResource(
                        if (item.collected) {
                            R.drawable.pangu_ic_discovery_collected
                        } else {
                            R.drawable.pangu_ic_discovery_not_collected
                        }
                    )
                    itemView.setOnClickListener {
                        itemView.context.routeToSeries(item.itemId)
                    }
                    ivCollect.setOnClickListener {
                        // A failure is ignored, so the icon keeps its previous state. On success,
                        // the server's favorited value decides the new state rather than a local
                        // toggle.
                        WalletApiService.get().favoriteSeries(
                            item.itemId,
                            { resp ->
                                item.collected = resp.favorited
                                notifyItemChanged(position)
                                onItemCollectListener?.invoke()
                            },
                            {},
                            true
                        )
                    }
                }
            }
        }

        /**
         * A common base so one adapter type can hold both row kinds; it is open because the
         * content and footer holders extend it.
         */
        open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        inner class ContentViewHolder(view: View) : ViewHolder(view) {
            val ivCollection: AssetImageView = view.findViewById(R.id.iv_collection)
            val tvName: PanguTextView = view.findViewById(R.id.tv_name)
            val ivCollect: ImageView = view.findViewById(R.id.iv_collect)
        }

        inner class FooterViewHolder(itemView: View) : ViewHolder(itemView)
    }
}
