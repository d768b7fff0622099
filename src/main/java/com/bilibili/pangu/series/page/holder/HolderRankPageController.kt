/*
 * Drives a paged ranking of the holders of one series. Pull-to-refresh and load-more both call
 * obtainHolderRankData, which sends seriesId and the paging cursor anchorId to WalletApiService.
 * An empty anchorId marks a first page, whose result replaces the rows or shows the empty view. A
 * non-empty anchorId appends the result instead, and every successful response stores the server's
 * next anchorId. Each new fetch and onDetach cancel any request still running, and the nested
 * Adapter binds each row's rank badge, tag images, hold count and up to five asset thumbnails.
 */
package com.bilibili.pangu.series.page.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.NumberFormatter
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.SeriesHolderRankData
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.series.seriesHolderRankDataOwnerToVMList
import com.bilibili.pangu.support.acquireBitmap
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView
import com.bilibili.pangu.widget.UserAvatarView

/**
 * The controller must be attached before setSeriesId is called, because setSeriesId uses
 * swipeLoadingLayout, which only bindViews assigns.
 */
class HolderRankPageController : PageController() {

    /**
     * obtainHolderRankData reads this property, so any fetch before setSeriesId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var seriesId: String
    /**
     * This is the paging cursor: empty means the next response is treated as a first page. Only
     * the refresh listener resets it, and it is overwritten from result.anchorId after each
     * success.
     */
    private var anchorId: String = ""

    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var layoutError: PanguErrorView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView

    private val adapter = Adapter()
    /**
     * This handle to the latest call is kept so cancelRequest can stop it.
     */
    private var request: PanguRequest? = null

    /**
     * onAttach runs on every attach and rebinds the views each time, which is why
     * setupRecyclerView guards against adding a second decoration.
     */
    override fun onAttach(view: View, firstAttach: Boolean) {
        bindViews(view)
        initBars()
        setupRecyclerView()
        initListeners()
    }

    override fun onDetach(view: View) {
        cancelRequest()
    }

    private fun bindViews(view: View) {
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutError = view.findViewById(R.id.layout_error)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    private fun initBars() {
        Bar.paddingByNavBar(swipeLoadingLayout.loadMoreView.view)
        Bar.paddingByNavBar(swipeLoadingLayout.endView.view)
    }

    private fun initListeners() {
        swipeLoadingLayout.setOnRefreshListener {
            // Clearing the cursor makes the callback treat the response as a first page.
            // Re-enabling load-more undoes a previous showEmpty.
            anchorId = ""
            swipeLoadingLayout.enableLoadMore(true)
            obtainHolderRankData()
        }
        swipeLoadingLayout.setOnLoadMoreListener {
            obtainHolderRankData()
        }
        layoutError.setOnReloadClickListener {
            // showError is only reached while anchorId is empty, so the next fetch still counts as
            // a first page. showContent makes the hidden swipe layout visible again.
            swipeLoadingLayout.setRefreshing(true)
            showContent()
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The decoration count is checked so that re-attaching to the same RecyclerView does not
        // stack a second 12 dp spacing.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(SpaceItemDecoration(12.dp2px(context)))
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    fun setSeriesId(seriesId: String) {
        this.seriesId = seriesId
        swipeLoadingLayout.setRefreshing(true)
        showContent()
    }

    private fun obtainHolderRankData() {
        // An older response could otherwise arrive after a newer one and mix pages in the list.
        cancelRequest()
        request = WalletApiService.get().getSeriesHolderRankData(
            seriesId,
            anchorId,
            { result: SeriesHolderRankData ->
                if (anchorId.isEmpty()) {
                    // On a first page, a null or empty owner list switches to the empty view;
                    // otherwise the mapped rows replace everything in the adapter.
                    val owners = result.owners
                    if (owners.isNullOrEmpty()) {
                        showEmpty()
                    } else {
                        adapter.setData(owners.seriesHolderRankDataOwnerToVMList())
                        showContent()
                    }
                } else {
                    // On later pages the rows are appended, and a null owner list adds nothing.
                    result.owners?.seriesHolderRankDataOwnerToVMList()?.let {
                        adapter.addData(it)
                    }
                }
                swipeLoadingLayout.setRefreshing(false)
                if (result.hasMore) {
                    swipeLoadingLayout.setLoadingMore(false)
                } else {
                    // The end footer shows for any later page, or for a first page that had
                    // owners. For example, a first page with no owners and hasMore false gives
                    // showEnd(false). This check reads anchorId before it is overwritten below.
                    swipeLoadingLayout.showEnd(
                        anchorId.isNotEmpty() || !result.owners.isNullOrEmpty()
                    )
                }
                // This must stay last, because the branches above depend on the old cursor. Moving
                // it earlier would make a first-page response look like an appended page.
                anchorId = result.anchorId
            },
            { error: PanguNetworkException? ->
                if (anchorId.isEmpty()) {
                    // If the first page fails, the whole list is replaced by the error view. A
                    // later page failing only shows a toast and keeps the rows already loaded.
                    showError()
                } else {
                    error.toast()
                }
                swipeLoadingLayout.setRefreshing(false)
                // Both indicators are cleared because either a refresh or a load-more may have
                // started this request.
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
        // Any stale rows are cleared, and load-more is disabled so no page request follows an
        // empty ranking.
        adapter.setData(emptyList())
        swipeLoadingLayout.enableLoadMore(false)
        swipeLoadingLayout.showEnd(false)
    }

    private fun showError() {
        // The swipe layout is hidden entirely, so only showContent (through reload or setSeriesId)
        // brings it back.
        swipeLoadingLayout.visibility = View.GONE
        layoutEmpty.hide()
        layoutError.show()
    }

    private fun cancelRequest() {
        // Only a request still in flight is cancelled; a finished one is left alone.
        request?.takeIf { it.isRequesting }?.also { it.cancel() }
    }

    class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        /**
         * These row models are built by seriesHolderRankDataOwnerToVMList. Each tag string is
         * loaded as an image through acquireBitmap, and only the first five assets are shown.
         */
        class ViewModel(
            val address: String,
            val avatar: String,
            val rank: Long,
            val name: String,
            val tags: List<String>?,
            val holdCount: Long,
            val holdPercent: String,
            val assets: List<Asset>?
        ) {
            class Asset(
                val holdId: String,
                val image: String
            )
        }

        /**
         * A value of 0 means not yet computed; the cached width then lasts for the life of this
         * adapter.
         */
        private var cachedItemWidth: Int = 0
        private val items = mutableListOf<ViewModel>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<ViewModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun addData(list: List<ViewModel>) {
            // The old size is taken before adding, so the inserted range starts at the first new
            // row. For example, 20 rows plus 10 new ones gives notifyItemRangeInserted(20, 10).
            val oldSize = itemCount
            items.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_series_holder_rank, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.ivAvatar.load(item.avatar)
            holder.tvRank.text = item.rank.toString()
            // Any rank of 3 or below gets the filled purple badge with white text, and other ranks
            // get white with black. Both branches set every property because recycled holders keep
            // the previous row's styling.
            if (item.rank <= 3) {
                holder.shapeRank.setSolid(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_8358FF)
                )
                holder.shapeRank.setStrokeColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF)
                )
                holder.tvRank.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF)
                )
                holder.shapeRank.visibility = View.VISIBLE
            } else {
                holder.shapeRank.setSolid(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_FFFFFF)
                )
                holder.shapeRank.setStrokeColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_000000)
                )
                holder.tvRank.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.CR_000000)
                )
                holder.shapeRank.visibility = View.VISIBLE
            }
            holder.tvName.text = item.name
            // Recycled holders still contain the tag views from their previous bind, so those are
            // removed first.
            holder.layoutLabel.removeAllViews()
            if (item.tags.isNullOrEmpty()) {
                holder.layoutLabel.visibility = View.GONE
            } else {
                item.tags.forEach { tag ->
                    val view = ImageView(holder.layoutLabel.context).apply {
                        scaleType = ImageView.ScaleType.FIT_XY
                        adjustViewBounds = true
                    }
                    val height = 14.dp2px(holder.layoutLabel.context)
                    val lp = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        height
                    )
                    // Only tags after the first get a 4 dp left margin, which spaces them apart
                    // without indenting the first one.
                    if (holder.layoutLabel.childCount > 0) {
                        lp.leftMargin = 4.dp2px(holder.layoutLabel.context)
                    }
                    holder.layoutLabel.addView(view, lp)
                    // The bitmap is requested at the 14 dp label height and set on this tag's own
                    // ImageView when it loads.
                    acquireBitmap(holder.layoutLabel,
                        tag,
                        0,
                        height,
                        onSuccess = { bitmap ->
                            view.setImageBitmap(bitmap)
                        }
                    )
                }
                holder.layoutLabel.visibility = View.VISIBLE
            }
            // The result has the form "count (percent)", with the count formatted by the ",##0"
            // grouping pattern.
            val holdCount = "${NumberFormatter.get().format(item.holdCount, ",##0")} (${item.holdPercent})"
            holder.tvHoldCount.text = holdCount
            // There are always five fixed slots. An empty slot clears any recycled image and
            // becomes INVISIBLE, so it keeps its space in the row.
            repeat(5) { index ->
                val asset = item.assets?.getOrNull(index)
                val assetView = holder.assetView(index)
                if (asset == null) {
                    assetView.load(null)
                    assetView.visibility = View.INVISIBLE
                } else {
                    assetView.load(asset.image, itemWidth(holder.itemView.context))
                    assetView.setOnClickListener {
                        it.context.routeToDetail(asset.holdId)
                    }
                    assetView.visibility = View.VISIBLE
                }
            }
            holder.itemView.setOnClickListener {
                it.context.routeToGuestPage(item.address)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Indices 0 to 4 map to the five thumbnail views; any other index throws, but repeat(5)
         * only passes 0 to 4.
         */
        private fun ViewHolder.assetView(index: Int): AssetImageView = when (index) {
            0 -> ivAsset1
            1 -> ivAsset2
            2 -> ivAsset3
            3 -> ivAsset4
            4 -> ivAsset5
            else -> throw IllegalStateException("Error index.")
        }

        // Width of one of the five asset thumbnails, computed once from the screen width
        private fun itemWidth(context: Context): Int {
            // For example, a 1080 px screen at density 3 subtracts 180 px for the 60 dp, giving
            // (1080 - 180) / 5 = 180 px.
            if (cachedItemWidth == 0) {
                cachedItemWidth =
                    (ScreenUtil.getScreenWidth(context) - 60.dp2px(context)) / 5
            }
            return cachedItemWidth
        }

        /**
         * The row's views are looked up once per inflated row and reused on every bind.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivAvatar: UserAvatarView = view.findViewById(R.id.iv_avatar)
            val shapeRank: ShapeLayout = view.findViewById(R.id.shape_rank)
            val tvRank: PanguTextView = view.findViewById(R.id.tv_rank)
            val tvName: PanguTextView = view.findViewById(R.id.tv_name)
            val layoutLabel: LinearLayout = view.findViewById(R.id.layout_label)
            val tvHoldCount: PanguTextView = view.findViewById(R.id.tv_hold_count)
            val ivAsset1: AssetImageView = view.findViewById(R.id.iv_asset_1)
            val ivAsset2: AssetImageView = view.findViewById(R.id.iv_asset_2)
            val ivAsset3: AssetImageView = view.findViewById(R.id.iv_asset_3)
            val ivAsset4: AssetImageView = view.findViewById(R.id.iv_asset_4)
            val ivAsset5: AssetImageView = view.findViewById(R.id.iv_asset_5)
        }
    }
}
