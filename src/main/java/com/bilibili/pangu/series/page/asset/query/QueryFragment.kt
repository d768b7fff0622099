/*
 * Searches the assets of one series by keyword and shows the results in a paged three-column grid,
 * with order and filter panels that slide down over the list. Typed text goes into a debounced
 * keyword flow, and the flow starts a query through WalletApiService. Each response fills or
 * extends the grid and returns an anchor id, which later load-more calls pass back to fetch the
 * next page. Four value animators open and close the panels, and each open or close request is
 * refused while any of them runs. A QueryDataManager supplies the order options, filters and
 * change events; order or filter changes made on this page start a forced search with a loading
 * dialog.
 */
package com.bilibili.pangu.series.page.asset.query

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.KeyboardHelperKt
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.series.page.asset.SeriesAssetsAdapter
import com.bilibili.pangu.series.seriesAssetsDataNFTToVMList
import com.bilibili.pangu.widget.PanguEmptyView
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The caller must call setSeriesId before any search can run, and must call setQueryDataManager
 * only after onViewCreated, because that method writes to views bound there.
 */
class QueryFragment : BaseFragment() {

    companion object {
        const val TAG = "tag_series_query"
    }

    /**
     * Runs when the cancel button is tapped; while it is null, the tap does nothing.
     */
    private var backAction: (() -> Unit)? = null
    /**
     * Holds the request in flight; loadAssets and onDestroyView cancel it before it is replaced or
     * the view goes away.
     */
    private var currentRequest: PanguRequest? = null
    /**
     * Stays uninitialized until setSeriesId is called, and search returns silently until then.
     */
    private lateinit var seriesId: String
    /**
     * Paging cursor: an empty value makes the next response replace the grid, and any other value
     * makes it append. search clears it, and each successful response stores the cursor it
     * returns.
     */
    private var anchorId: String = ""
    /**
     * Becomes true only when a show animation ends and false only when a hide animation ends, so
     * during an animation it still holds the old state.
     */
    private var orderExpanded = false
    private var filterExpanded = false
    /**
     * Set when dismissLoading is called while a hide animation runs; that animation's end handler
     * then dismisses the dialog and clears the flag.
     */
    private var pendingDismiss = false
    /**
     * Created on the first showLoading call and reused after that.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Null until setQueryDataManager runs; without it, queries send an empty order key and null
     * filters.
     */
    private var queryDataManager: QueryDataManager? = null

    private lateinit var layoutQuery: View
    private lateinit var layoutSearch: View
    private lateinit var etSearch: EditText
    private lateinit var layoutCancel: View
    private lateinit var layoutOrderAndFilter: View
    private lateinit var layoutOrder: View
    private lateinit var tvSelectorOrder: PanguTextView
    private lateinit var ivOrderExpand: ImageView
    private lateinit var layoutSelectorFilter: View
    private lateinit var tvSelectorFilter: PanguTextView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutEmpty: PanguEmptyView
    private lateinit var queryMask: View
    private lateinit var orderView: SeriesOrderView
    private lateinit var filterView: SeriesFilterView

    private val assetsAdapter = SeriesAssetsAdapter()

    /**
     * Slides the order panel in as the factor goes from 0 to 1 over 300 ms. For example, with a
     * measured height of 400 and a factor of 0.25, translationY is 100 - 400 = -300; it ends at 0,
     * fully shown. The mask alpha follows the factor.
     */
    private val showOrderAnimator = ValueAnimator().apply {
        setFloatValues(0f, 1f)
        duration = 300
        addUpdateListener { animator ->
            val factor = animator.animatedValue as Float
            orderView.translationY = orderView.measuredHeight * factor - orderView.measuredHeight
            queryMask.alpha = factor
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                orderView.visibility = View.VISIBLE
                queryMask.visibility = View.VISIBLE
                // Measuring here gives measuredHeight a value before the first update, even though
                // the panel was GONE and never laid out.
                orderView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                ivOrderExpand.rotation = 180f
            }

            override fun onAnimationEnd(animation: Animator?) {
                orderExpanded = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    /**
     * Runs the same translation in reverse, from 0 back to -height, then hides the panel and the
     * mask and clears the expanded flag at the end.
     */
    private val hideOrderAnimator = ValueAnimator().apply {
        setFloatValues(1f, 0f)
        duration = 300
        addUpdateListener { animator ->
            val factor = animator.animatedValue as Float
            orderView.translationY = orderView.measuredHeight * factor - orderView.measuredHeight
            queryMask.alpha = factor
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                ivOrderExpand.rotation = 0f
            }

            override fun onAnimationEnd(animation: Animator?) {
                orderView.visibility = View.GONE
                queryMask.visibility = View.GONE
                orderExpanded = false
                // A dismissal requested during this animation is carried out only now, after the
                // panel has closed.
                if (pendingDismiss) {
                    dismissLoading()
                    pendingDismiss = false
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    /**
     * Slides the filter panel in the same way as the order panel, and shows the plain filter title
     * while the panel is open.
     */
    private val showFilterAnimator = ValueAnimator().apply {
        setFloatValues(0f, 1f)
        duration = 300
        addUpdateListener { animator ->
            val factor = animator.animatedValue as Float
            filterView.translationY = filterView.measuredHeight * factor - filterView.measuredHeight
            queryMask.alpha = factor
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                filterView.visibility = View.VISIBLE
                queryMask.visibility = View.VISIBLE
                filterView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                tvSelectorFilter.text = context?.getString(R.string.pangu_series_filter_title)
            }

            override fun onAnimationEnd(animation: Animator?) {
                filterExpanded = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    /**
     * Slides the filter panel out, then hides it and the mask, calls resetToBefore on it and
     * rebuilds the selector label.
     */
    private val hideFilterAnimator = ValueAnimator().apply {
        setFloatValues(1f, 0f)
        duration = 300
        addUpdateListener { animator ->
            val factor = animator.animatedValue as Float
            filterView.translationY = filterView.measuredHeight * factor - filterView.measuredHeight
            queryMask.alpha = factor
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                filterView.visibility = View.GONE
                queryMask.visibility = View.GONE
                filterView.resetToBefore()
                filterExpanded = false
                // The label counts all selected values in the manager's filters, counting a null
                // values list as zero. For example, filters with 2 and 1 values give a count of 3.
                // Without a manager, the label keeps the plain title set when the panel opened.
                queryDataManager?.currentFilters?.let {
                    tvSelectorFilter.text = if (it.isEmpty())
                        context?.getString(R.string.pangu_series_filter_title)
                    else
                        context?.getString(
                            R.string.pangu_series_filter_title_selected_count,
                            it.sumOf { filter -> filter.values?.size ?: 0 }
                        )
                }

                if (pendingDismiss) {
                    dismissLoading()
                    pendingDismiss = false
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_series_query, container, false)
    }

    /**
     * Removes the same lambda instance that setQueryDataManager added; that is why
     * queryChangeListener is a single stored val.
     */
    override fun onDestroyView() {
        cancelRequest()
        KeyboardHelperKt.hideKeyboard(etSearch)
        queryDataManager?.removeOnOrderOptionChangeListener(queryChangeListener)
        queryDataManager?.removeOnFiltersChangeListener(queryChangeListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bindViews must run first, because every later step uses the lateinit views it assigns.
        bindViews(view)
        applyBarPadding()
        initBackButton()
        initRecycler()
        initQueryClicks()
        initLoading()
    }

    private fun bindViews(view: View) {
        layoutQuery = view.findViewById(R.id.layout_query)
        layoutSearch = view.findViewById(R.id.layout_search)
        etSearch = view.findViewById(R.id.et_search)
        layoutCancel = view.findViewById(R.id.layout_cancel)
        layoutOrderAndFilter = view.findViewById(R.id.layout_order_and_filter)
        layoutOrder = view.findViewById(R.id.layout_order)
        tvSelectorOrder = view.findViewById(R.id.tv_selector_order)
        ivOrderExpand = view.findViewById(R.id.iv_order_expand)
        layoutSelectorFilter = view.findViewById(R.id.layout_selector_filter)
        tvSelectorFilter = view.findViewById(R.id.tv_selector_filter)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        layoutEmpty = view.findViewById(R.id.layout_empty)
        queryMask = view.findViewById(R.id.query_mask)
        orderView = view.findViewById(R.id.order_view)
        filterView = view.findViewById(R.id.filter_view)
    }

    private fun applyBarPadding() {
        Bar.paddingByStatusBar(layoutQuery)
        // The load-more and end footers also get navigation-bar padding, so the last row clears
        // the system bar.
        Bar.paddingByNavBar(swipeLoadingLayout.loadMoreView.getView())
        Bar.paddingByNavBar(swipeLoadingLayout.endView.getView())
    }

    private fun initBackButton() {
        layoutCancel.setOnClickListener {
            backAction?.invoke()
        }
    }

    private fun initRecycler() {
        recyclerView.adapter = assetsAdapter
        // Sets a three-column grid with 8 dp spacing between items.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(SpaceItemDecoration(8.dp2px(context)))
    }

    private fun initQueryClicks() {
        // Each collapse call does nothing unless its own panel is expanded, so tapping the header
        // or the mask closes whichever panel is open.
        val closeAll = View.OnClickListener {
            collapseOrder()
            collapseFilter()
        }
        layoutQuery.setOnClickListener(closeAll)
        queryMask.setOnClickListener(closeAll)
        initSearch()
        initOrder()
        initFilter()
    }

    @OptIn(FlowPreview::class)
    private fun initSearch() {
        // The keyboard opens as soon as the screen appears, and tapping the search box opens it
        // again.
        KeyboardHelperKt.showKeyboard(etSearch)
        layoutSearch.setOnClickListener {
            KeyboardHelperKt.showKeyboard(etSearch)
        }

        // Typing searches automatically once the keyword has settled for a second. A cleared field
        // passes at once, so the same keyword typed again after it searches again.
        searchKeywordFlow
            .debounce { if (it.isEmpty()) 0L else 1000L }
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .onEach { search() }
            .launchIn(lifecycleScope)

        // An empty field hides the empty state, the result list and the order/filter bar; any text
        // shows that bar.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    hideEmptyState()
                    layoutOrderAndFilter.visibility = View.GONE
                } else {
                    layoutOrderAndFilter.visibility = View.VISIBLE
                }

                // Every edit feeds the debounced flow above; empty keywords, and a keyword repeated
                // without clearing the field in between, never reach search.
                searchKeywordFlow.value = s?.toString() ?: ""
            }

        })

        // Setting the flow to "" replaces a keyword still waiting in the one-second debounce. The
        // automatic search therefore does not run again right after this explicit, forced search,
        // which shows the loading dialog.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeywordFlow.value = ""
                search(force = true)
                KeyboardHelperKt.hideKeyboard(etSearch)
                true
            } else false
        }
    }

    private fun initOrder() {
        layoutOrder.setOnClickListener {
            if (orderExpanded)
                collapseOrder()
            else
                expandOrder()
        }

        // The change is tagged QUERY_PAGE so that queryChangeListener reacts to it when the
        // manager reports it. The label shows the name looked up for the selected key.
        orderView.setOnItemSelectListener {
            queryDataManager?.setCurrentOrderOption(it, QueryDataManager.From.QUERY_PAGE)
            val option = queryDataManager?.findOrderOptionByKey(it)
            tvSelectorOrder.text = option?.name
            collapseOrder()
        }
    }

    private fun initFilter() {
        layoutSelectorFilter.setOnClickListener {
            if (filterExpanded)
                collapseFilter()
            else
                expandFilter()
        }

        // Stores the applied filters in the manager with the QUERY_PAGE tag and sets the selector
        // label to the same value count used by the hide animator.
        filterView.setOnFiltersApplyListener { filters ->
            queryDataManager?.setCurrentFilters(filters, QueryDataManager.From.QUERY_PAGE)
            tvSelectorFilter.text = if (filters.isEmpty())
                context?.getString(R.string.pangu_series_filter_title)
            else
                context?.getString(
                    R.string.pangu_series_filter_title_selected_count,
                    filters.sumOf { it.values?.size ?: 0 }
                )
            collapseFilter()
        }
    }

    private fun initLoading() {
        // Load-more fetches the page after the stored anchorId.
        swipeLoadingLayout.setOnLoadMoreListener {
            loadAssets()
        }
    }

    fun setBackAction(action: () -> Unit) {
        backAction = action
    }

    fun setSeriesId(id: String) {
        seriesId = id
    }

    /**
     * Copies the manager's options, current order and filters into the two panels and their
     * labels, then registers for changes. When there are no filter attributes, the filter selector
     * is disabled and greyed.
     */
    fun setQueryDataManager(manager: QueryDataManager) {
        val options = manager.orderOptions
        val filterAttributes = manager.attributes

        // The current order is stored as a key and resolved to an option here to get its display
        // name; if the lookup fails, the order view and its label are left unchanged.
        val defaultOrder = manager.currentOrderOption?.let { manager.findOrderOptionByKey(it) }
        val filters = manager.currentFilters

        orderView.setOrderOptions(options)
        defaultOrder?.let {
            orderView.select(it.key)
            tvSelectorOrder.text = it.name
        }

        filterView.setFilterAttributes(filterAttributes)
        filterView.setSelectedFilters(filters)
        tvSelectorFilter.text = if (filters.isEmpty())
            context?.getString(R.string.pangu_series_filter_title)
        else
            context?.getString(
                R.string.pangu_series_filter_title_selected_count,
                filters.sumOf { it.values?.size ?: 0 }
            )

        if (filterAttributes.isNullOrEmpty()) {
            layoutSelectorFilter.isEnabled = false
            tvSelectorFilter.isEnabled = false
            val textColor = ContextCompat.getColor(requireContext(), R.color.CR_CCCCCC)
            tvSelectorFilter.setTextColor(textColor)
            TextViewCompat.setCompoundDrawableTintList(
                tvSelectorFilter,
                ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(textColor)
                )
            )
        }

        queryDataManager = manager
        manager.addOnOrderOptionChangeListener(queryChangeListener)
        manager.addOnFiltersChangeListener(queryChangeListener)
    }

    /**
     * A StateFlow skips a value equal to its current one, which is why the IME action first resets
     * it to "".
     */
    private val searchKeywordFlow = MutableStateFlow("")

    private fun cancelRequest() {
        // Cancels only a request that is still running; a finished or absent request is left
        // alone.
        if (currentRequest?.isRequesting() == true)
            currentRequest?.cancel()
    }

    private fun collapseOrder() {
        // Refuses while any of the four animators runs, so a tap during a transition is dropped,
        // not queued.
        if (orderExpanded && !hideOrderAnimator.isRunning && !showOrderAnimator.isRunning && !showFilterAnimator.isRunning && !hideFilterAnimator.isRunning) {
            hideOrderAnimator.start()
        }
    }

    private fun expandOrder() {
        if (!orderExpanded && !showOrderAnimator.isRunning && !hideOrderAnimator.isRunning && !showFilterAnimator.isRunning && !hideFilterAnimator.isRunning) {
            // When the filter panel is open, the filter panel hides and then the order panel
            // shows, one after the other.
            if (filterExpanded)
                filterToOrderAnimSet.start()
            else
                showOrderAnimator.start()
        }
    }

    /**
     * The animators in the set keep their own listeners, so visibility, arrows, flags and pending
     * dismissals update as they do in a standalone run.
     */
    private val filterToOrderAnimSet = AnimatorSet().apply {
        playSequentially(hideFilterAnimator, showOrderAnimator)
    }

    private val orderToFilterAnimSet = AnimatorSet().apply {
        playSequentially(hideOrderAnimator, showFilterAnimator)
    }

    /**
     * Reacts only to changes tagged QUERY_PAGE; it starts a forced search with the loading dialog
     * and closes the keyboard.
     */
    private val queryChangeListener: (QueryDataManager.From) -> Unit = {
        if (it == QueryDataManager.From.QUERY_PAGE) {
            search(true)
            KeyboardHelperKt.hideKeyboard(etSearch)
        }
    }

    private fun collapseFilter() {
        if (filterExpanded && !hideFilterAnimator.isRunning && !showFilterAnimator.isRunning && !showOrderAnimator.isRunning && !hideOrderAnimator.isRunning) {
            hideFilterAnimator.start()
        }
    }

    private fun expandFilter() {
        // When the order panel is open, it hides before the filter panel shows.
        if (!filterExpanded && !showFilterAnimator.isRunning && !hideFilterAnimator.isRunning && !showOrderAnimator.isRunning && !hideOrderAnimator.isRunning) {
            if (orderExpanded)
                orderToFilterAnimSet.start()
            else
                showFilterAnimator.start()
        }
    }

    private fun dismissLoading() {
        // Defers the dismissal while a panel is closing; the hide animator's end handler then
        // completes it.
        if (hideOrderAnimator.isRunning || hideFilterAnimator.isRunning)
            pendingDismiss = true
        else
            loadingDialog?.dismiss()
    }

    private fun showLoading() {
        // Creates the dialog on first use and shows the same instance again afterwards.
        if (loadingDialog == null)
            loadingDialog = showLoading(requireContext())
        else
            loadingDialog?.show()
    }

    /**
     * The screen has three states: empty view with the list hidden, list shown with the empty view
     * hidden, or both hidden while the field is empty.
     */
    private fun showEmptyState() {
        layoutEmpty.show()
        swipeLoadingLayout.visibility = View.GONE
    }

    private fun showContent() {
        layoutEmpty.hide()
        swipeLoadingLayout.visibility = View.VISIBLE
    }

    private fun hideEmptyState() {
        layoutEmpty.hide()
        swipeLoadingLayout.visibility = View.GONE
    }

    /**
     * The debounced typing path calls this without force, so no dialog appears; the IME action and
     * order/filter changes pass force and show the loading dialog.
     */
    private fun search(force: Boolean = false) {
        if (!this::seriesId.isInitialized) return
        // Returns without a request when the field is empty, even on a forced call.
        if (etSearch.text.isEmpty()) return

        // Clearing the anchor makes the response replace the grid, and load-more stays disabled
        // until that first page arrives.
        anchorId = ""
        swipeLoadingLayout.enableLoadMore(false)
        if (force) showLoading()
        loadAssets()
    }

    private fun loadAssets() {
        cancelRequest()
        // Sends the field text, the current order key and filters, the series id and the anchor;
        // the success and failure callbacks follow.
        currentRequest = WalletApiService.get().getSeriesAssetsData(
            etSearch.text.toString(),
            queryDataManager?.currentOrderOption.orEmpty(),
            queryDataManager?.currentFilters,
            seriesId,
            anchorId,
            {
                dismissLoading()
                // The anchor is read when the response arrives; an empty anchor means this is a
                // first page, so the grid is replaced or the empty view is shown.
                if (anchorId.isEmpty()) {
                    val list = it.nfts?.seriesAssetsDataNFTToVMList()
                    if (list.isNullOrEmpty())
                        showEmptyState()
                    else {
                        assetsAdapter.setData(list)
                        showContent()
                    }
                } else {
                    it.nfts?.seriesAssetsDataNFTToVMList()?.let { list ->
                        assetsAdapter.addData(list)
                    }
                }

                // A missing anchor is stored as empty.
                anchorId = it.anchorId.orEmpty()
                // While more pages remain, the spinner stops and load-more is enabled again;
                // otherwise the end marker is shown.
                if (it.hasMore) {
                    swipeLoadingLayout.setLoadingMore(false)
                    swipeLoadingLayout.enableLoadMore(true)
                } else {
                    swipeLoadingLayout.showEnd(true)
                }
            },
            {
                // On failure, the grid and anchorId stay unchanged, so the next load-more asks for
                // the same page again.
                dismissLoading()
                swipeLoadingLayout.setLoadingMore(false)
            },
            true
        )
    }
}
