/*
 * Shows a series' assets in a paged three-column grid below a fading query bar that holds search,
 * order and filter selectors. The order and filter panels slide down under a shared mask, and at
 * most one of them is meant to be open: opening one while the other is open plays the hide
 * animation and then the show animation in sequence. Order and filter state lives in a
 * QueryDataManager shared with a QueryFragment overlay; changes made in the overlay only set
 * pendingRefresh, which is acted on when onBackPressed removes the overlay. Paging uses anchorId
 * as a cursor, where an empty value means the first page, whose result replaces the grid. onAttach
 * must run before setSeriesId, setQueryData or scrollToTop, because they all use the lateinit
 * views that bindViews assigns.
 */
package com.bilibili.pangu.series.page.asset

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.SeriesAssetsFilter
import com.bilibili.pangu.data.SeriesData
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.series.page.asset.query.QueryDataManager
import com.bilibili.pangu.series.page.asset.query.QueryFragment
import com.bilibili.pangu.series.page.asset.query.SeriesFilterView
import com.bilibili.pangu.series.page.asset.query.SeriesOrderView
import com.bilibili.pangu.series.seriesAssetsDataNFTToVMList
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

/**
 * The activity supplies the supportFragmentManager that hosts the query overlay, and a context for
 * the dp conversion.
 */
class AssetListPageController(
    private val activity: AppCompatActivity
) : PageController() {
    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var layoutError: PanguErrorView
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var layoutQuery: View
    private lateinit var layoutSearch: View
    private lateinit var tvSearchHint: PanguTextView
    private lateinit var layoutOrder: View
    private lateinit var tvSelectorOrder: PanguTextView
    private lateinit var ivOrderExpand: ImageView
    private lateinit var layoutSelectorFilter: View
    private lateinit var tvSelectorFilter: PanguTextView
    private lateinit var queryMask: View
    private lateinit var orderView: SeriesOrderView
    private lateinit var filterView: SeriesFilterView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Holds the last asset request so that a new load or a detach can cancel it while it is still
     * running.
     */
    private var request: PanguRequest? = null
    private lateinit var seriesId: String
    /**
     * Paging cursor: an empty value means the next load is a first page. The refresh listener
     * resets it, and each successful load sets it to the returned anchor, or to empty if none is
     * returned.
     */
    private var anchorId: String = ""
    /**
     * While the overlay is showing, order or filter changes coming from this page do not refresh.
     * Changes from other sources set pendingRefresh whether or not the overlay is showing.
     */
    private var queryFragmentShown: Boolean = false
    private var pendingRefresh: Boolean = false
    private val adapter = SeriesAssetsAdapter()
    private val queryDataManager = QueryDataManager()

    /**
     * These flags change only when a show or hide animation ends, so they stay false while a panel
     * is still sliding in; the panel guards therefore also check every animator's isRunning.
     */
    private var orderExpanded = false
    private var filterExpanded = false
    private val scrollThreshold = dp2px(10, activity)
    /**
     * Running scroll distance in px. It is reset to zero whenever the scroll direction flips, so
     * only an unbroken upward scroll can reach -scrollThreshold.
     */
    private var scrollOffset = 0
    /**
     * Receives true when an order or filter panel starts opening, and false when one finishes
     * closing.
     */
    private var queryExpandListener: ((Boolean) -> Unit)? = null

    /**
     * Fades the query bar in. showQueryPanel sets its start and end values on every start, so it
     * can resume from a partly faded alpha.
     */
    private val showQueryAnimator = ValueAnimator().apply {
        duration = 150
        addUpdateListener { animation ->
            layoutQuery.alpha = animation.animatedValue as Float
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                layoutQuery.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Fades the query bar out and sets it to GONE once the fade finishes; hideQueryPanel sets its
     * values on every start.
     */
    private val hideQueryAnimator = ValueAnimator().apply {
        duration = 150
        addUpdateListener { animation ->
            layoutQuery.alpha = animation.animatedValue as Float
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                layoutQuery.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Slides the order panel from fully above its place down to translationY 0 while the mask
     * fades in. For example, with a measured height of 400 px and a value of 0.25, t is 100 and
     * translationY is -300.
     */
    private val showOrderAnimator = ValueAnimator().apply {
        setFloatValues(0f, 1f)
        duration = 300
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val t = orderView.measuredHeight * value
            orderView.translationY = t - orderView.measuredHeight
            queryMask.alpha = value
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                orderExpanded = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                orderView.visibility = View.VISIBLE
                queryMask.visibility = View.VISIBLE
                // Measuring with UNSPECIFIED specs gives measuredHeight a value before the first
                // update frame reads it, even if the panel was GONE and never laid out.
                orderView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                ivOrderExpand.rotation = 180f
                // Nested scrolling stays off while a panel is open and is turned back on only when
                // a hide animation ends.
                nestedScrollView.setNestedScrollingEnabled(false)
                queryExpandListener?.invoke(true)
            }
        })
    }
    /**
     * Reverse of showOrderAnimator; the end listener hides the panel and mask and then restores
     * the expanded flag, nested scrolling and the listener state.
     */
    private val hideOrderAnimator = ValueAnimator().apply {
        setFloatValues(1f, 0f)
        duration = 300
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val t = orderView.measuredHeight * value
            orderView.translationY = t - orderView.measuredHeight
            queryMask.alpha = value
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                orderView.visibility = View.GONE
                queryMask.visibility = View.GONE
                orderExpanded = false
                nestedScrollView.setNestedScrollingEnabled(true)
                queryExpandListener?.invoke(false)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                ivOrderExpand.rotation = 0f
            }

        })
    }
    private val showFilterAnimator = ValueAnimator().apply {
        setFloatValues(0f, 1f)
        duration = 300
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val t = filterView.measuredHeight * value
            filterView.translationY = t - filterView.measuredHeight
            queryMask.alpha = value
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                filterExpanded = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                filterView.visibility = View.VISIBLE
                queryMask.visibility = View.VISIBLE
                filterView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // While the filter panel is open, the selector shows the plain title instead of a
                // selected count.
                tvSelectorFilter.text = context?.getString(R.string.pangu_series_filter_title)
                nestedScrollView.setNestedScrollingEnabled(false)
                queryExpandListener?.invoke(true)
            }
        })
    }
    private val hideFilterAnimator = ValueAnimator().apply {
        setFloatValues(1f, 0f)
        duration = 300
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val t = filterView.measuredHeight * value
            filterView.translationY = t - filterView.measuredHeight
            queryMask.alpha = value
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                filterView.visibility = View.GONE
                queryMask.visibility = View.GONE
                // The label is rebuilt from the manager's applied filters and counts every value
                // across all keys. For example, a key with 2 values plus a key with null values
                // gives 2; an empty filter list gives the plain title.
                filterView.resetToBefore()
                filterExpanded = false
                val filters = queryDataManager.currentFilters
                tvSelectorFilter.text = if (filters.isEmpty()) {
                    context?.getString(R.string.pangu_series_filter_title)
                } else {
                    val selectedCount = filters.fold(0) { v, item ->
                        (item.values?.size ?: 0) + v
                    }
                    context?.getString(R.string.pangu_series_filter_title_selected_count, selectedCount)
                }
                nestedScrollView.setNestedScrollingEnabled(true)
                queryExpandListener?.invoke(false)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Played in sequence, so the filter hide end listener (which clears filterExpanded, turns
     * nested scrolling on and reports false) runs before the order show start listener (which
     * turns nested scrolling off and reports true).
     */
    private val filterToOrderAnimator = AnimatorSet().apply {
        playSequentially(hideFilterAnimator, showOrderAnimator)
    }

    private val orderToFilterAnimator = AnimatorSet().apply {
        playSequentially(hideOrderAnimator, showFilterAnimator)
    }


    /**
     * Ignored while any panel animation is running, so a second tap cannot start overlapping
     * slides; if the order panel is open, it is swapped out first.
     */
    private fun showFilterPanel() {
        if (!filterExpanded &&
            !showFilterAnimator.isRunning &&
            !hideFilterAnimator.isRunning &&
            !showOrderAnimator.isRunning &&
            !hideOrderAnimator.isRunning
        ) {
            when {
                orderExpanded -> orderToFilterAnimator.start()
                else -> showFilterAnimator.start()
            }
        }
    }

    /**
     * Mirror of showFilterPanel, swapping the filter panel out first if it is open.
     */
    private fun showOrderPanel() {
        if (!orderExpanded &&
            !showOrderAnimator.isRunning &&
            !hideOrderAnimator.isRunning &&
            !showFilterAnimator.isRunning &&
            !hideFilterAnimator.isRunning
        ) {
            when {
                filterExpanded -> filterToOrderAnimator.start()
                else -> showOrderAnimator.start()
            }
        }
    }

    /**
     * If a fade-out is in progress, the fade-in starts from the current alpha, for example from
     * 0.4 to 1 instead of from 0. cancel() also fires the hide animator's end listener, which sets
     * GONE, but the show animator's start listener sets VISIBLE again.
     */
    private fun showQueryPanel() {
        if (showQueryAnimator.isRunning) return
        if (layoutQuery.visibility != View.VISIBLE || hideQueryAnimator.isRunning) {
            val startValue = if (hideQueryAnimator.isRunning) {
                hideQueryAnimator.cancel()
                hideQueryAnimator.animatedValue as Float
            } else {
                0f
            }
            showQueryAnimator.setFloatValues(startValue, 1f)
            showQueryAnimator.start()
        }
    }

    /**
     * Cancels only a request that is still in flight; a finished request is left alone.
     */
    private fun cancelRequest() {
        if (request?.isRequesting == true) {
            request?.cancel()
        }
    }

    private fun bindViews(view: View) {
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutError = view.findViewById(R.id.layout_error)
        nestedScrollView = view.findViewById(R.id.nested_scroll_view)
        layoutQuery = view.findViewById(R.id.layout_query)
        layoutSearch = view.findViewById(R.id.layout_search)
        tvSearchHint = view.findViewById(R.id.tv_search_hint)
        layoutOrder = view.findViewById(R.id.layout_order)
        tvSelectorOrder = view.findViewById(R.id.tv_selector_order)
        ivOrderExpand = view.findViewById(R.id.iv_order_expand)
        layoutSelectorFilter = view.findViewById(R.id.layout_selector_filter)
        tvSelectorFilter = view.findViewById(R.id.tv_selector_filter)
        queryMask = view.findViewById(R.id.query_mask)
        orderView = view.findViewById(R.id.order_view)
        filterView = view.findViewById(R.id.filter_view)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Pads the load-more and end footers so they are not drawn under the navigation bar.
     */
    private fun applyNavBarPadding() {
        Bar.paddingByNavBar(swipeLoadingLayout.loadMoreView.view)
        Bar.paddingByNavBar(swipeLoadingLayout.endView.view)
    }

    /**
     * Starts the hide only when the filter panel is fully open and no panel animation is running.
     */
    private fun hideFilterPanel() {
        if (filterExpanded &&
            !hideFilterAnimator.isRunning &&
            !showFilterAnimator.isRunning &&
            !showOrderAnimator.isRunning &&
            !hideOrderAnimator.isRunning
        ) {
            hideFilterAnimator.start()
        }
    }

    private fun hideOrderPanel() {
        if (orderExpanded &&
            !hideOrderAnimator.isRunning &&
            !showOrderAnimator.isRunning &&
            !showFilterAnimator.isRunning &&
            !hideFilterAnimator.isRunning
        ) {
            hideOrderAnimator.start()
        }
    }

    /**
     * Mirror of showQueryPanel: a fade-in in progress is cancelled and the fade-out starts from
     * its current alpha; if the bar is already GONE and nothing is running, nothing happens.
     */
    private fun hideQueryPanel() {
        if (hideQueryAnimator.isRunning) return
        if (layoutQuery.visibility != View.GONE || showQueryAnimator.isRunning) {
            val startValue = if (showQueryAnimator.isRunning) {
                showQueryAnimator.cancel()
                showQueryAnimator.animatedValue as Float
            } else {
                1f
            }
            hideQueryAnimator.setFloatValues(startValue, 0f)
            hideQueryAnimator.start()
        }
    }

    private fun initLoading() {
        // A refresh goes back to the first page and turns load-more back on, because
        // showEmptyState turns it off.
        swipeLoadingLayout.setOnRefreshListener {
            anchorId = ""
            swipeLoadingLayout.enableLoadMore(true)
            loadAssets()
        }
        swipeLoadingLayout.setOnLoadMoreListener {
            loadAssets()
        }
        // showContent makes the list layout visible again after showErrorState has hidden it.
        layoutError.setOnReloadClickListener {
            startRefresh()
            showContent()
        }
    }

    private fun initQuery() {
        layoutQuery.setOnClickListener {
            hideQueryPopupView()
        }
        queryMask.setOnClickListener {
            hideQueryPopupView()
        }
        // Opening the search overlay also closes any open order or filter panel behind it.
        layoutSearch.setOnClickListener {
            showQueryFragment()
            hideQueryPopupView()
        }
        layoutOrder.setOnClickListener {
            when {
                orderExpanded -> hideOrderPanel()
                else -> showOrderPanel()
            }
        }
        layoutSelectorFilter.setOnClickListener {
            when {
                filterExpanded -> hideFilterPanel()
                else -> showFilterPanel()
            }
        }
        orderView.setOnItemSelectListener {
            queryDataManager.setCurrentOrderOption(it, QueryDataManager.From.ASSET_LIST)
            tvSelectorOrder.text = queryDataManager.findOrderOptionByKey(it)?.name
            hideOrderPanel()
        }
        // Updates the selector label right away with the same count rule as hideFilterAnimator's
        // end listener, then closes the panel.
        filterView.setOnFiltersApplyListener {
            queryDataManager.setCurrentFilters(it, QueryDataManager.From.ASSET_LIST)
            tvSelectorFilter.text = if (it.isEmpty()) {
                context?.getString(R.string.pangu_series_filter_title)
            } else {
                val selectedCount = it.fold(0) { v, item ->
                    (item.values?.size ?: 0) + v
                }
                context?.getString(R.string.pangu_series_filter_title_selected_count, selectedCount)
            }
            hideFilterPanel()
        }
        // Changes that come from the overlay update this page's order view and defer the reload.
        // Changes from this page reload at once unless the overlay is showing. A null current
        // option is ignored.
        queryDataManager.addOnOrderOptionChangeListener { from ->
            val data = queryDataManager.currentOrderOption ?: return@addOnOrderOptionChangeListener
            if (from != QueryDataManager.From.ASSET_LIST) {
                orderView.select(data)
                pendingRefresh = true
            } else if (!queryFragmentShown) {
                startRefresh()
            }
        }
        // Same rule as the order listener, applied to filter changes.
        queryDataManager.addOnFiltersChangeListener { from ->
            if (from != QueryDataManager.From.ASSET_LIST) {
                filterView.setSelectedFilters(queryDataManager.currentFilters)
                pendingRefresh = true
            } else if (!queryFragmentShown) {
                startRefresh()
            }
        }
    }

    /**
     * Runs on every showQueryFragment call, so a reused fragment is bound again to this
     * controller's back action, manager and seriesId.
     */
    private fun initQueryPage(fragment: QueryFragment) {
        fragment.setBackAction {
            onBackPressed()
        }
        fragment.setQueryDataManager(queryDataManager)
        fragment.setSeriesId(seriesId)
    }

    /**
     * The decoration check keeps a repeated attach from stacking the spacing twice.
     */
    private fun initRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(SpaceItemDecoration(dp2px(8, context)))
        // Hide the query bar while scrolling down; show it again once scrolled up past the threshold.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // With a 30 px threshold: scrolling down 50 px hides the bar; scrolling up 10 px then
            // resets the offset to 0 and brings it to -10; scrolling up another 25 px brings it to
            // -35, which is at or below -30, so the bar shows again.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    if (scrollOffset < 0) {
                        scrollOffset = 0
                    }
                    scrollOffset += dy
                    hideQueryPanel()
                } else if (dy < 0) {
                    if (scrollOffset > 0) {
                        scrollOffset = 0
                    }
                    scrollOffset += dy
                    if (scrollOffset <= -scrollThreshold) {
                        showQueryPanel()
                    }
                }
            }
        })
    }

    /**
     * Uses the current order option (empty if none), the current filters, seriesId and anchorId.
     * Any earlier request is cancelled first, so only the newest load's callbacks arrive.
     */
    private fun loadAssets() {
        cancelRequest()
        request = WalletApiService.get().getSeriesAssetsData(
            "",
            queryDataManager.currentOrderOption.orEmpty(),
            queryDataManager.currentFilters,
            seriesId,
            anchorId,
            {
                // An empty anchor marks a first page, whose result replaces the grid (or shows the
                // empty state). Later pages are appended when they are not null.
                if (anchorId.isEmpty()) {
                    if (it.nfts.isNullOrEmpty()) {
                        showEmptyState()
                    } else {
                        adapter.setData(it.nfts!!.seriesAssetsDataNFTToVMList())
                        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                        showContent()
                    }
                } else {
                    if (it.nfts != null) {
                        adapter.addData(it.nfts!!.seriesAssetsDataNFTToVMList())
                    }
                }
                swipeLoadingLayout.isRefreshing = false
                if (it.hasMore) {
                    swipeLoadingLayout.isLoadingMore = false
                } else {
                    // showEnd gets false only when the first page came back empty, which matches
                    // showEmptyState.
                    swipeLoadingLayout.showEnd(!(anchorId.isEmpty() && it.nfts.isNullOrEmpty()))
                }
                // Assigned last, because the branches above read the old value to tell a first
                // page from a later one.
                anchorId = it.anchorId.orEmpty()
            },
            {
                // A failed first page replaces the list with the error view; a failed later page
                // only shows a toast and keeps the loaded items.
                if (anchorId.isEmpty()) {
                    showErrorState()
                } else {
                    it.toast()
                }
                swipeLoadingLayout.isRefreshing = false
                swipeLoadingLayout.isLoadingMore = false
            },
            false
        )
    }

    /**
     * Reuses the fragment found by its tag, or adds a new one. Committing now makes it attached
     * before initQueryPage configures it.
     */
    private fun showQueryFragment() {
        val fragmentManager = activity.supportFragmentManager
        var queryFragment: Fragment? = null
        fragmentManager.beginTransaction().apply {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            val existedFragment = fragmentManager.findFragmentByTag("tag_series_query")
            queryFragment = if (existedFragment != null) {
                show(existedFragment)
                existedFragment
            } else {
                QueryFragment().also {
                    add(R.id.query_container, it, "tag_series_query")
                }
            }
            commitNowAllowingStateLoss()
        }
        queryFragmentShown = true
        (queryFragment as? QueryFragment)?.let {
            initQueryPage(it)
        }
    }

    /**
     * Does nothing until setSeriesId has been called; otherwise it only turns on the layout's
     * refreshing state.
     */
    private fun startRefresh() {
        if (!this::seriesId.isInitialized) return
        swipeLoadingLayout.isRefreshing = true
    }

    private fun showContent() {
        swipeLoadingLayout.isVisible = true
        layoutEmpty.hide()
        layoutError.hide()
    }

    /**
     * Load-more stays off until the next refresh listener call turns it on again.
     */
    private fun showEmptyState() {
        swipeLoadingLayout.isVisible = true
        layoutEmpty.show()
        layoutError.hide()
        adapter.setData(emptyList())
        swipeLoadingLayout.enableLoadMore(false)
        swipeLoadingLayout.showEnd(false)
    }

    private fun showErrorState() {
        swipeLoadingLayout.isVisible = false
        layoutEmpty.hide()
        layoutError.show()
    }

    /**
     * Each call does nothing unless that panel is fully open and no panel animation is running.
     */
    fun hideQueryPopupView() {
        hideOrderPanel()
        hideFilterPanel()
    }

    override fun onAttach(view: View, firstAttach: Boolean) {
        // bindViews must come first, because every later step reads the lateinit views.
        bindViews(view)
        applyNavBarPadding()
        initRecyclerView()
        initQuery()
        initLoading()
    }

    /**
     * Returns true when it removed the overlay, so the caller should consume the back press. A
     * refresh deferred while the overlay was open starts here.
     */
    fun onBackPressed(): Boolean {
        if (isAttached()) {
            val queryFragment = activity.supportFragmentManager.findFragmentByTag("tag_series_query")
            if (queryFragment != null) {
                activity.supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    remove(queryFragment)
                    commitNowAllowingStateLoss()
                }
                queryFragmentShown = false
                if (pendingRefresh) {
                    startRefresh()
                }
                return true
            }
        }
        return false
    }

    override fun onDetach(view: View) {
        cancelRequest()
    }

    /**
     * Shows the bar at full alpha at once, with no animation, since a fade-out may have left it at
     * alpha 0 and GONE.
     */
    fun scrollToTop() {
        swipeLoadingLayout.scrollToTop()
        recyclerView.scrollToPosition(0)
        layoutQuery.alpha = 1f
        layoutQuery.visibility = View.VISIBLE
        hideQueryPopupView()
    }

    fun setOnQueryPanelExpandChangeListener(listener: ((Boolean) -> Unit)?) {
        queryExpandListener = listener
    }

    /**
     * Selects the first order option and rebuilds the incoming filters. A filter is kept only if
     * its key matches an attribute's className, and only values that match that attribute's attr
     * names are kept. For example, key x with values [a, z] against x names [a, b] gives x: [a];
     * filters left with no values are dropped.
     */
    fun setQueryData(
        orderOptions: List<SeriesData.OrderOption>?,
        attributes: List<SeriesData.Attribute>?,
        filters: List<SeriesAssetsFilter>?
    ) {
        queryDataManager.setQueryData(orderOptions, attributes)
        orderView.setOrderOptions(orderOptions)
        orderOptions?.getOrNull(0)?.let {
            orderView.select(it.key)
            tvSelectorOrder.text = it.name
        }
        filterView.setFilterAttributes(attributes)
        filters?.mapNotNull { filter ->
            attributes?.find { it.className == filter.key }?.run {
                SeriesAssetsFilter().also {
                    it.key = filter.key
                    if (attrs != null) {
                        val names = attrs!!.map { it.name }
                        filter.values?.forEach { value ->
                            if (names.contains(value)) {
                                if (it.values == null) {
                                    it.values = mutableListOf()
                                }
                                it.values!!.add(value)
                            }
                        }
                    }
                    if (!it.values.isNullOrEmpty()) return@mapNotNull it
                }
            }
            return@mapNotNull null
        }?.let {
            if (it.isNotEmpty()) {
                filterView.setSelectedFilters(it)
            }
        }
        // With no attributes, the filter selector is disabled and grayed, and the search hint
        // switches to its text for series without attributes.
        if (attributes.isNullOrEmpty()) {
            layoutSelectorFilter.isEnabled = false
            tvSelectorFilter.isEnabled = false
            val color = ContextCompat.getColor(tvSelectorFilter.context, R.color.CR_CCCCCC)
            tvSelectorFilter.setTextColor(color)
            // A single empty state set matches every view state, so the gray tint applies whatever
            // the state.
            TextViewCompat.setCompoundDrawableTintList(tvSelectorFilter, ColorStateList(arrayOf(IntArray(0)), intArrayOf(color)))
            tvSearchHint.text = context?.getText(R.string.pangu_series_search_hint_without_attr)
        }
    }

    /**
     * Must be set before any load runs, because startRefresh returns early until seriesId is
     * initialized.
     */
    fun setSeriesId(seriesId: String) {
        this.seriesId = seriesId
        startRefresh()
        showContent()
    }
}
