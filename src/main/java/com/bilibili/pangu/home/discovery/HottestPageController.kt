/*
 * Shows a paged ranking of hot series for a chosen period (one, seven or thirty days), with an
 * explanation dialog and empty and error states. A period tap or pull-to-refresh starts a
 * first-page load, scrolling to the end loads further pages, and each response either replaces or
 * extends the adapter's list. The mutable fields period, anchorId and request are shared by the
 * listeners and the response callbacks. The anchor returned with each page is sent with the next
 * request, so pages must be requested one after another.
 */
package com.bilibili.pangu.home.discovery

import android.annotation.SuppressLint
import com.bilibili.pangu.home.discovery.TransformKt.toHottestVMList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.radio.RadioGroup
import com.bilibili.pangu.base.ui.widget.radio.RadioItem
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.NumberFormatter
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

/**
 * Views are rebound and listeners reinstalled on every attach, while period, anchor and the lazy
 * dialog live as long as the controller. Any request is cancelled on detach.
 */
class HottestPageController : PageController() {

    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var layoutError: PanguErrorView
    private lateinit var radioGroup: RadioGroup
    private lateinit var radioItem1d: RadioItem
    private lateinit var radioItem7d: RadioItem
    private lateinit var radioItem30d: RadioItem
    private lateinit var tvHottestExplain: PanguTextView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: Adapter
    /**
     * Holds the most recently started request so it can be cancelled before a new one or on
     * detach.
     */
    private var request: PanguRequest? = null

    /**
     * The dialog is built once, on the first tap of the explanation text. Each remote config value
     * that comes back null falls back to the matching string resource.
     */
    private val hottestExplainDialog by lazy {
        val title =
            ConfigManager.config().get("main.series_hot_alert_title") as String?
        val notice =
            ConfigManager.config().get("main.series_hot_alert_message") as String?
        SimpleNoticeDialog.Builder(context)
            .title(title ?: context.getString(R.string.pangu_discovery_hottest_explain_title))
            .subtitle(notice ?: context.getString(R.string.pangu_discovery_hottest_explain_content))
            .positiveBtnName(context.getString(R.string.pangu_discovery_dialog_i_known))
            .listener { dialog -> dialog.dismiss() }
            .build()
    }

    /**
     * Read on every request, including load-more, so further pages always use the period selected
     * at that moment.
     */
    private var period = WalletApiService.HotSeriesPeriod.DAY1

    // Empty anchor means the first page is being loaded
    private var anchorId = ""

    /**
     * Runs on every attach, so each setup step below must be safe to repeat on a fresh view.
     */
    override fun onAttach(view: View, firstAttach: Boolean) {
        bindViews(view)
        initRadios()
        tvHottestExplain.setOnClickListener {
            hottestExplainDialog.show()
        }
        initLoading()
        initRecyclerView()
        if (firstAttach) {
            // The first period is selected here; otherwise no page loads until one is tapped.
            radioItem1d.select(true)
            swipeLoadingLayout.setRefreshing(true)
        }
    }

    override fun onDetach(view: View) {
        cancelRequest()
    }

    private fun bindViews(view: View) {
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutError = view.findViewById(R.id.layout_error)
        radioGroup = view.findViewById(R.id.radio_group)
        radioItem1d = view.findViewById(R.id.radio_item_1d)
        radioItem7d = view.findViewById(R.id.radio_item_7d)
        radioItem30d = view.findViewById(R.id.radio_item_30d)
        tvHottestExplain = view.findViewById(R.id.tv_hottest_explain)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * obtainHotSeries is reached only from these two listeners, so every load for this page passes
     * through refresh or load-more.
     */
    private fun initLoading() {
        swipeLoadingLayout.setOnRefreshListener {
            // Resetting the anchor makes the response be treated as a first page. Load-more is
            // re-enabled because showEmpty turns it off.
            anchorId = ""
            swipeLoadingLayout.enableLoadMore(true)
            obtainHotSeries()
        }
        swipeLoadingLayout.setOnLoadMoreListener {
            obtainHotSeries()
        }
        layoutError.setOnReloadClickListener {
            // showError hides the swipe layout, so showContent is needed to make it visible again
            // for the reload.
            swipeLoadingLayout.setRefreshing(true)
            showContent()
        }
    }

    private fun initRadios() {
        // All three branches do the same thing apart from the period: they store it, request a
        // refresh and bring the list back from an empty or error state.
        radioGroup.setOnChooseListener { item ->
            when (item) {
                radioItem1d -> {
                    period = WalletApiService.HotSeriesPeriod.DAY1
                    swipeLoadingLayout.setRefreshing(true)
                    showContent()
                }
                radioItem7d -> {
                    period = WalletApiService.HotSeriesPeriod.DAY7
                    swipeLoadingLayout.setRefreshing(true)
                    showContent()
                }
                radioItem30d -> {
                    period = WalletApiService.HotSeriesPeriod.DAY30
                    swipeLoadingLayout.setRefreshing(true)
                    showContent()
                }
            }
        }
    }

    private fun initRecyclerView() {
        // A new adapter is created on each attach, so its list starts empty every time.
        adapter = Adapter()
        recyclerView.apply {
            adapter = this@HottestPageController.adapter
            layoutManager = LinearLayoutManager(context)
            // The check stops a second spacing decoration being added if the same RecyclerView is
            // set up again on a later attach.
            if (itemDecorationCount == 0) addItemDecoration(SpaceItemDecoration(dp2px(12, this@HottestPageController.context)))
        }
    }

    /**
     * Both callbacks read anchorId before it is reassigned, so it still holds the anchor the
     * request was sent with. That is empty for a first page and non-empty for a later one.
     */
    private fun obtainHotSeries() {
        cancelRequest()
        request = WalletApiService.get().getHotSeries(
            period,
            anchorId,
            {
                // A first page replaces the list. A null or empty first page switches to the empty
                // state instead.
                if (anchorId.isEmpty()) {
                    val hottestItemList = it.itemList
                    if (hottestItemList.isNullOrEmpty()) {
                        showEmpty()
                    } else {
                        adapter.setData(toHottestVMList(hottestItemList))
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            // After switching period, the new ranking is shown from the top, not
                            // at the old scroll offset.
                            layoutManager.scrollToPositionWithOffset(0, 0)
                        }
                        showContent()
                    }
                } else {
                    val hottestItemList = it.itemList
                    // For later pages, a null list is skipped and the existing rows are kept.
                    if (hottestItemList != null) {
                        adapter.addData(toHottestVMList(hottestItemList))
                    }
                }
                swipeLoadingLayout.setRefreshing(false)
                if (it.hasMore) {
                    swipeLoadingLayout.setLoadingMore(false)
                } else {
                    // Only an empty first page counts as empty data. Example: a first page with no
                    // items and hasMore false gives showEnd(false), the same as showEmpty. A last
                    // page of 10 items after earlier pages gives showEnd(true).
                    val dataIsEmpty = (anchorId.isEmpty() && it.itemList.isNullOrEmpty())
                    swipeLoadingLayout.showEnd(!dataIsEmpty)
                }
                // The anchor is updated last so the checks above still see the anchor of the
                // request that produced this response.
                anchorId = it.anchorId
            },
            { e: PanguNetworkException? ->
                if (anchorId.isEmpty()) {
                    // A failed first page replaces the list with the error view. A failed later
                    // page keeps the rows already loaded and only shows a toast.
                    showError()
                } else {
                    e.toast()
                }
                swipeLoadingLayout.setRefreshing(false)
                // Both indicators are cleared on any error, since the failed request may have been
                // either a refresh or a load-more.
                swipeLoadingLayout.setLoadingMore(false)
            },
            false
        )
    }

    private fun showContent() {
        swipeLoadingLayout.visibility = View.VISIBLE
        layoutEmpty.hide()
        layoutError.hide()
    }

    private fun showEmpty() {
        swipeLoadingLayout.visibility = View.VISIBLE
        layoutEmpty.show()
        layoutError.hide()
        // Clearing the adapter stops rows from a previous period staying in the list behind the
        // empty view.
        adapter.setData(emptyList())
        swipeLoadingLayout.enableLoadMore(false)
        swipeLoadingLayout.showEnd(false)
    }

    private fun showError() {
        swipeLoadingLayout.visibility = View.GONE
        layoutEmpty.hide()
        layoutError.show()
    }

    private fun cancelRequest() {
        // Cancels the previous request only if it is still running. A finished or never-started
        // request is left alone.
        val innerRequest = request ?: return
        if (innerRequest.isRequesting) {
            innerRequest.cancel()
        }
    }

    /**
     * Holds the ranking rows. setData replaces the whole list, while addData appends a page and
     * notifies only the new range.
     */
    private class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        private val items = mutableListOf<ViewModel>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<ViewModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun addData(list: List<ViewModel>) {
            // The size is taken before appending. Example: with 20 rows and a page of 10, the
            // inserted range starts at 20 with a count of 10.
            val originalSize = itemCount
            items.addAll(list)
            notifyItemRangeInserted(originalSize, list.size)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_item_discovery_hottest,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.ivCollection.load(item.image)
            holder.tvRank.text = "${item.rank}"
            // Each visible branch sets fill, stroke and text color together, because recycled
            // holders still carry the previous row's colors. Ranks up to 3, including zero or
            // negative ranks, get the first style. Ranks 4 to 100 get the second style. Higher
            // ranks hide the badge.
            when {
                item.rank <= 3 -> {
                    holder.shapeRank.setSolid(ContextCompat.getColor(holder.itemView.context, R.color.CR_8358FF))
                    holder.shapeRank.setStrokeColor(ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF))
                    holder.tvRank.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF))
                    holder.shapeRank.isVisible = true
                }
                item.rank <= 100 -> {
                    holder.shapeRank.setSolid(ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF))
                    holder.shapeRank.setStrokeColor(ContextCompat.getColor(holder.itemView.context, R.color.CR_000000))
                    holder.tvRank.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.CR_000000))
                    holder.shapeRank.isVisible = true
                }
                else -> {
                    holder.shapeRank.isVisible = false
                }
            }
            holder.tvName.text = item.name
            // The description line joins the publish time and the publish count with fixed text
            // between them.
            holder.tvDesc.text = "${item.publishTime}  发行${item.publishCount}份"
            holder.tvHolderCount.text = NumberFormatter.get().format(item.holderCount, ",##0")
            when {
                // Only positive values get an explicit plus sign, because a negative Long already
                // prints its minus. Example: 12 becomes "(+12)", -5 becomes "(-5)", and 0 hides
                // the view.
                item.holderDiff > 0 -> {
                    holder.tvHolderCountDiff.text = "(+${item.holderDiff})"
                    holder.tvHolderCountDiff.setTextColor(
                        ContextCompat.getColor(holder.itemView.context, R.color.CR_64F38C),
                    )
                    holder.tvHolderCountDiff.isVisible = true
                }
                item.holderDiff < 0 -> {
                    holder.tvHolderCountDiff.text = "(${item.holderDiff})"
                    holder.tvHolderCountDiff.setTextColor(
                        ContextCompat.getColor(holder.itemView.context, R.color.CR_E42C37),
                    )
                    holder.tvHolderCountDiff.isVisible = true
                }
                else -> {
                    holder.tvHolderCountDiff.isVisible = false
                }
            }
            // The listener is replaced on every bind, so a recycled row always opens the series of
            // the item it currently shows.
            holder.itemView.setOnClickListener {
                routeToSeries(holder.itemView.context, item.itemId)
            }
        }

        /**
         * Looks up the row's views once when the holder is created, so binding does no view
         * searches.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivCollection: AssetImageView = itemView.findViewById(R.id.iv_collection)
            val shapeRank: ShapeLayout = itemView.findViewById(R.id.shape_rank)
            val tvRank: PanguTextView = itemView.findViewById(R.id.tv_rank)
            val tvName: PanguTextView = itemView.findViewById(R.id.tv_name)
            val tvDesc: PanguTextView = itemView.findViewById(R.id.tv_desc)
            val tvHolderCount: PanguTextView = itemView.findViewById(R.id.tv_holder_count)
            val tvHolderCountDiff: PanguTextView = itemView.findViewById(R.id.tv_holder_count_diff)
        }

    }

    /**
     * Holds one display row, produced from the response items by toHottestVMList. Rank selects the
     * badge style, and the sign of holderDiff selects the change label.
     */
    class ViewModel(
        val itemId: String,
        val image: String,
        val rank: Long,
        val name: String,
        val publishTime: String,
        val publishCount: Long,
        val holderCount: Long,
        val holderDiff: Long,
    )

}
