/*
 * Shows a paged list of chain transaction records for a wallet address and/or series, fetched 20
 * at a time through WalletApiService and grouped under date headers. A host calls
 * setCurrentAddress or setCurrentSeries, which resets paging, clears the list and shows the
 * refreshing indicator. The swipe layout's refresh and load-more callbacks run loadRecords, whose
 * success callback either replaces or appends adapter data and then advances anchorId. anchorId
 * and lastDate are shared paging state: an empty anchorId marks the first page, and lastDate
 * carries across pages so a day's header is not repeated. While the fragment is shown, a
 * main-thread runnable asks the adapter to refresh its times once a second.
 */
package com.bilibili.pangu.record

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.Flag
import com.bilibili.pangu.base.ui.widget.swipeloading.DefaultSwipeLoadingEndView
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.DateUtilsKt.toDate
import com.bilibili.pangu.data.ChainRecord
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class RecordFragment : BaseFragment() {

    private lateinit var emptyView: PanguEmptyView
    private lateinit var errorView: PanguErrorView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView

    private var address: String? = null
    private var series: String? = null

    private var request: PanguRequest? = null
    private val handler = Handler(Looper.getMainLooper())
    private val adapter = RecordRVAdapter()
    private val spaceDecoration = RecordSpaceItemDecoration()

    /**
     * Paging cursor taken from each successful response; while empty, the next response is handled
     * as the first page.
     */
    private var anchorId: String = ""
    /**
     * Day of the last date header emitted; kept across pages and cleared only by resetPaging.
     */
    private var lastDate: String = ""

    /**
     * Reposts itself every 1000 ms, so after one run() it keeps going until onFragmentHide removes
     * it from the handler.
     */
    private val refreshRunnable = object :Runnable{
        override fun run() {
            adapter.refreshTime()
            handler.postDelayed(this, 1000)
        }
    }

    private fun bindViews(view: View) {
        emptyView = view.findViewById(R.id.layout_empty)
        errorView = view.findViewById(R.id.layout_error)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Emits a DateViewModel before an item only when its yyyy-MM-dd day differs from lastDate. For
     * example, items on days A, A, B give header A, item, item, header B, item. Because lastDate
     * persists, a next page starting on day B adds no second B header.
     */
    private fun buildViewModels(list: List<ChainRecord.Item>): List<RecordRVAdapter.ViewModel> {
        val viewModels = mutableListOf<RecordRVAdapter.ViewModel>()
        list.forEach {
            val date = toDate(it.txTime.times(1000), "yyyy-MM-dd")
            if (date != lastDate) {
                viewModels.add(RecordRVAdapter.DateViewModel(date))
                lastDate = date
            }

            // Codes not listed here fall back to UNKNOWN instead of failing.
            val type = when (it.txType) {
                11L -> RecordRVAdapter.ContentViewModel.Type.IN
                21L -> RecordRVAdapter.ContentViewModel.Type.OUT
                30L -> RecordRVAdapter.ContentViewModel.Type.TRANSFER
                10L -> RecordRVAdapter.ContentViewModel.Type.MINT
                20L -> RecordRVAdapter.ContentViewModel.Type.DESTROY
                else -> RecordRVAdapter.ContentViewModel.Type.UNKNOWN
            }
            // Only 1 means MY; any other value, including unexpected ones, is OTHER.
            val peerRole = when (it.peerRole) {
                1L -> RecordRVAdapter.ContentViewModel.PeerRole.MY
                else -> RecordRVAdapter.ContentViewModel.PeerRole.OTHER
            }
            val status = when (it.txStatus) {
                1L -> RecordRVAdapter.ContentViewModel.Status.SUCCESS
                2L -> RecordRVAdapter.ContentViewModel.Status.FAILURE
                else -> RecordRVAdapter.ContentViewModel.Status.UNKNOWN
            }
            viewModels.add(
                RecordRVAdapter.ContentViewModel(
                    type,
                    it.nftImg,
                    it.hasAttachment,
                    it.nftName,
                    it.tokenId,
                    it.txDesc,
                    it.peerAddress,
                    peerRole,
                    it.txTime,
                    status,
                    it.holdId,
                    it.txUrl
                )
            )
        }
        return viewModels
    }

    private fun clearAdapter() {
        adapter.setData(emptyList())
    }

    /**
     * Re-enables load-more because showEmpty turns it off.
     */
    private fun resetPaging() {
        anchorId = ""
        lastDate = ""
        swipeLoadingLayout.enableLoadMore(true)
    }

    private fun setupErrorView() {
        // Reload from the error view clears state and returns to the content layout with the
        // refreshing indicator on.
        errorView.setOnReloadClickListener {
            resetPaging()
            clearAdapter()
            swipeLoadingLayout.isRefreshing = true
            showContent()
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(spaceDecoration)
    }

    private fun setupSwipeLoading() {
        swipeLoadingLayout.setOnRefreshListener {
            resetPaging()
            loadRecords()
        }
        swipeLoadingLayout.setOnLoadMoreListener { loadRecords() }
    }

    private fun loadRecords() {
        // With neither an address nor a series, no request is sent and the empty state is shown.
        if (address.isNullOrEmpty() && series.isNullOrEmpty()) {
            showEmpty()
            return
        }

        // Drops an in-flight request so its late response cannot overwrite the adapter or anchorId
        // for the new query.
        cancelRequest()
        request = WalletApiService.get().getChainRecord(address.orEmpty(), series.orEmpty(), anchorId, 20,
            { record ->
                when {
                    /** 第一次加载 **/
                    anchorId.isEmpty() -> {
                        val list = record.list
                        // An empty or null first page shows the empty state, which also disables
                        // load-more.
                        if (list.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            adapter.setData(buildViewModels(list))
                            showContent()
                        }
                    }
                    /** 分页加载 */
                    else -> {
                        // Later pages are appended; a null list leaves the adapter unchanged.
                        record.list?.let { adapter.addData(buildViewModels(it)) }
                    }
                }

                swipeLoadingLayout.isRefreshing = false
                when {
                    record.hasMore -> swipeLoadingLayout.isLoadingMore = false
                    else -> {
                        (swipeLoadingLayout.endView as? DefaultSwipeLoadingEndView)?.setEndText(
                            record.pagingEndTip
                        )
                        // anchorId still holds the cursor from before this response here. The end
                        // marker is shown for any later page or a non-empty first page, so it is
                        // hidden only when the first page is empty.
                        swipeLoadingLayout.showEnd(
                            anchorId.isEmpty()
                                .not() || record.list.isNullOrEmpty().not()
                        )
                    }
                }

                // Updated last because the branches above use the old value to tell the first page
                // from later ones.
                anchorId = record.anchorId
            },
            { e ->
                if (anchorId.isEmpty()) showError() else e.toast()

                // Both indicators are cleared whichever page failed, so no spinner stays on after
                // a failure.
                swipeLoadingLayout.isRefreshing = false
                swipeLoadingLayout.isLoadingMore = false
            },
            false)
    }

    private fun initView(view: View) {
        bindViews(view)
        setupRecyclerView()
        setupSwipeLoading()
        setupErrorView()
    }

    private fun showContent() {
        emptyView.hide()
        errorView.hide()
        swipeLoadingLayout.visibility = View.VISIBLE
    }

    /**
     * Disables load-more and hides the end marker; resetPaging is what turns load-more back on.
     */
    private fun showEmpty() {
        emptyView.show()
        errorView.hide()
        swipeLoadingLayout.visibility = View.VISIBLE
        adapter.setData(emptyList())
        swipeLoadingLayout.enableLoadMore(false)
        swipeLoadingLayout.showEnd(false)
    }

    /**
     * Hides the list entirely; the reload listener brings it back through showContent.
     */
    private fun showError() {
        emptyView.hide()
        errorView.show()
        swipeLoadingLayout.visibility = View.GONE
    }

    private fun cancelRequest() {
        // Cancels only a request that is still running.
        if (request?.isRequesting == true) request?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    override fun onDestroyView() {
        // Stops the pending request before the view goes, so its callbacks do not update views of
        // a destroyed layout.
        cancelRequest()
        super.onDestroyView()
    }

    override fun onFragmentHide(flag: Flag) {
        // Stops the once-a-second time refresh while the fragment is hidden.
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onFragmentShow(flag: Flag) {
        // Refreshes at once and schedules the following ticks.
        refreshRunnable.run()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Clears only the address; series stays set. Unlike the setters, this does not turn on the
     * refreshing indicator.
     */
    fun reset() {
        address = null
        cancelRequest()
        resetPaging()
        clearAdapter()
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    fun setContentTopMargin(margin: Int) {
        spaceDecoration.setContentTopMargin(margin)
    }

    /**
     * Starts a new query from the first page. Setting isRefreshing only shows the indicator;
     * loadRecords here depends on the swipe layout's refresh listener.
     */
    fun setCurrentAddress(address: String?) {
        this.address = address
        resetPaging()
        clearAdapter()
        swipeLoadingLayout.isRefreshing = true
        showContent()
    }

    /**
     * Same reset as setCurrentAddress, keeping the current address.
     */
    fun setCurrentSeries(series: String?) {
        this.series = series
        resetPaging()
        clearAdapter()
        swipeLoadingLayout.isRefreshing = true
        showContent()
    }

    companion object {
        const val TAG = "RecordFragment"
    }

}
