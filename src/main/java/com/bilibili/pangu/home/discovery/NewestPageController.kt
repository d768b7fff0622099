/*
 * Shows a list of newest series, filtered by issuer and loaded page by page. When attached, it
 * fetches the issuer list and builds one selectable tag per issuer, selecting the first one.
 * Choosing a tag stores its id and starts a refresh through swipeLoadingLayout. The refresh and
 * load-more listeners fetch pages keyed by issuerId and the anchorId cursor. Each response either
 * replaces or extends the Adapter's items and switches the page between content, empty and error
 * states.
 */
package com.bilibili.pangu.home.discovery

import android.annotation.SuppressLint
import com.bilibili.pangu.home.discovery.TransformKt.toNewestVMList
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.FlowLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.radio.RadioGroup
import com.bilibili.pangu.base.ui.widget.radio.RadioItem
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class NewestPageController : PageController() {

    private lateinit var emptyView: PanguEmptyView
    private lateinit var errorView: PanguErrorView
    private lateinit var radioGroup: RadioGroup
    private lateinit var flowLayout: FlowLayout
    private lateinit var tvSeriesNotFoundExplain: PanguTextView
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: Adapter
    private var issuerRequest: PanguRequest? = null
    private var newestSeriesRequest: PanguRequest? = null
    /**
     * Set true only when the issuer fetch succeeds and false when it fails; the reload button uses
     * it to decide whether to fetch issuers again or only refresh the series list.
     */
    private var issuerLoaded: Boolean = false

    // Title and message come from remote config, falling back to local strings
    private val seriesNotFoundExplainDialog: SimpleNoticeDialog by lazy {
        SimpleNoticeDialog.Builder(context)
                .title(
                        ConfigManager.config().get("main.series_not_found_alert_title") as String?
                                ?: context.getString(R.string.pangu_discovery_series_not_found_explain_title)
                )
                .subtitle(
                        ConfigManager.config().get("main.series_not_found_alert_message") as String?
                                ?: context.getString(R.string.pangu_discovery_series_not_found_explain_content)
                )
                .positiveBtnName(context.getString(R.string.pangu_discovery_dialog_i_known))
                .listener(null, { it.dismiss() })
                .build()
    }

    /**
     * Empty until a radio tag carrying a String tag is chosen; it is sent as the issuer filter for
     * every series request.
     */
    private var issuerId = ""
    /**
     * Paging cursor: empty means the next response is a first page, replacing the list, while any
     * other value makes it append. Each success overwrites it with the response's anchorId.
     */
    private var anchorId = ""


    private fun bindViews(view: View) {
        emptyView = view.findViewById(R.id.layout_empty)
        errorView = view.findViewById(R.id.layout_error)
        radioGroup = view.findViewById(R.id.radio_group)
        flowLayout = view.findViewById(R.id.flow_layout)
        tvSeriesNotFoundExplain = view.findViewById(R.id.tv_series_not_found_explain)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    private fun initLoading() {
        // A refresh clears the cursor and re-enables load-more, which showEmpty may have turned
        // off, so the fetch below starts again from the first page.
        swipeLoadingLayout.setOnRefreshListener {
            anchorId = ""
            swipeLoadingLayout.enableLoadMore(true)
            obtainNewestSeries()
        }
        swipeLoadingLayout.setOnLoadMoreListener {
            obtainNewestSeries()
        }

        errorView.setOnReloadClickListener {
            // If issuers never loaded there is nothing to filter by, so the issuer list is fetched
            // again; otherwise only the series list is refreshed. Both paths hide the error view
            // straight away.
            if (!issuerLoaded) {
                obtainIssuerList()
                showContent()
            } else {
                swipeLoadingLayout.setRefreshing(true)
                showContent()
            }
        }
    }

    private fun initRadios() {
        radioGroup.setOnChooseListener { item ->
            val id = item.tag as? String
            // Tags whose tag is not a String are ignored, leaving the current issuerId and list
            // unchanged.
            if (id == null) {
                return@setOnChooseListener
            }
            issuerId = id
            // No fetch is made here directly; the series list changes only through the refresh and
            // load-more listeners set in initLoading.
            swipeLoadingLayout.setRefreshing(true)
            showContent()
        }
    }

    private fun initRecyclerView() {
        adapter = Adapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // onAttach may run more than once on the same views, so the spacing decoration is added
        // only when none exists; otherwise the gaps would stack on every attach.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(SpaceItemDecoration(dp2px(12, context)))
    }

    private fun obtainIssuerList() {
        // A new call first cancels an issuer request that is still in progress.
        cancelIssuerRequest()
        issuerRequest = WalletApiService.get().getIssuerList({ list ->
            issuerLoaded = true
            flowLayout.removeAllViews()
            var defaultRadioTagItem: RadioItem? = null
            // A null issuerList gives no tags; only the tag at index 0 is kept so it can be
            // selected once every tag has been added.
            for ((index, item) in list.issuerList?.withIndex() ?: emptyList()) {
                val tagItem = TagHelper.INSTANCE.buildRadioTag(flowLayout.context, item.name)
                tagItem.tag = item.id
                flowLayout.addView(tagItem)
                if (index == 0) defaultRadioTagItem = tagItem
            }
            defaultRadioTagItem?.select(true)
        }, {
            showError()
            issuerLoaded = false
        }, false)
    }

    private fun obtainNewestSeries() {
        cancelNewestSeriesRequest()
        newestSeriesRequest = WalletApiService.get()
                .getNewestSeries(issuerId, anchorId, {
                    val itemList = it.itemList
                    // An empty cursor marks a first page: an empty or null result shows the empty
                    // state. Otherwise the list is replaced and scrolled back to the top.
                    if (anchorId.isEmpty()) {
                        if (itemList.isNullOrEmpty()) {
                            showEmpty()
                        } else {
                            adapter.setData(toNewestVMList(itemList))
                            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                            showContent()
                        }
                    } else {
                        // On later pages a null item list adds nothing, but the cursor below still
                        // advances.
                        itemList?.let { nn ->
                            val vmList = toNewestVMList(nn)
                            adapter.addData(vmList)
                        }
                    }

                    swipeLoadingLayout.setRefreshing(false)
                    if (it.hasMore) {
                        swipeLoadingLayout.setLoadingMore(false)
                    } else {
                        // The end marker's argument is true whenever something is listed. For
                        // example, it is true for a non-empty first page or any later page, and
                        // false for an empty first page.
                        swipeLoadingLayout.showEnd(anchorId.isNotEmpty() || !it.itemList.isNullOrEmpty())
                    }

                    anchorId = it.anchorId
                }, {
                    // A failed first page replaces the screen with the error view, while a failed
                    // later page only shows a toast and keeps the items already loaded.
                    if (anchorId.isEmpty()) {
                        showError()
                    } else {
                        it.toast()
                    }

                    swipeLoadingLayout.setRefreshing(false)
                    swipeLoadingLayout.setLoadingMore(false)
                }, false)
    }

    private fun showContent() {
        swipeLoadingLayout.setVisibility(View.VISIBLE)
        emptyView.hide()
        errorView.hide()
    }

    private fun showEmpty() {
        swipeLoadingLayout.setVisibility(View.VISIBLE)
        emptyView.show()
        errorView.hide()
        // Clearing the adapter and turning off load-more keeps a previous issuer's items from
        // staying under the empty view and stops paging from an empty list.
        adapter.setData(emptyList())
        swipeLoadingLayout.enableLoadMore(false)
        swipeLoadingLayout.showEnd(false)
    }

    private fun showError() {
        // Unlike showContent and showEmpty, this hides the whole swipe layout, so only the error
        // view's reload button remains usable.
        swipeLoadingLayout.setVisibility(View.GONE)
        emptyView.hide()
        errorView.show()
    }

    private fun cancelIssuerRequest() {
        // Only a request that reports it is still in progress gets cancelled; finished or null
        // requests are left alone.
        if (issuerRequest?.isRequesting() == true) {
            issuerRequest?.cancel()
        }
    }

    private fun cancelNewestSeriesRequest() {
        if (newestSeriesRequest?.isRequesting() == true) {
            newestSeriesRequest?.cancel()
        }
    }

    /**
     * The firstAttach flag is not checked, so views are re-bound and every listener is set again
     * on each attach, followed by a fresh issuer fetch.
     */
    override fun onAttach(view: View, firstAttach: Boolean) {
        bindViews(view)
        initRadios()
        tvSeriesNotFoundExplain.setOnClickListener {
            seriesNotFoundExplainDialog.show()
        }
        initLoading()
        initRecyclerView()
        obtainIssuerList()
    }

    override fun onDetach(view: View) {
        cancelIssuerRequest()
        cancelNewestSeriesRequest()
    }

    private class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val items = ArrayList<ViewModel>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<ViewModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun addData(list: List<ViewModel>) {
            // The old count is taken before adding, so the inserted range starts at the old end.
            // For example, 20 items plus 10 new ones notifies an insert at position 20 with a
            // count of 10.
            val oriSize = itemCount
            items.addAll(list)
            notifyItemRangeInserted(oriSize, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_discovery_newest, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val vm = items[position]
            holder.ivCollection.load(vm.image)
            holder.tvName.text = vm.name
            // A count containing '∞' has its last character dropped and an infinity icon drawn
            // after the text. For example, "100∞" shows "100" followed by the icon. The else
            // branch clears the icon because view holders are reused.
            if (vm.publishCount.contains('∞')) {
                holder.tvDesc.text = "已铸造  ${vm.publishCount.substring(0, vm.publishCount.length - 1)}"
                holder.tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pangu_ic_infinity, 0)
            } else {
                holder.tvDesc.text = "已铸造  ${vm.publishCount}"
                holder.tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            holder.itemView.setOnClickListener {
                holder.itemView.context.routeToSeries(vm.itemId)
            }

            with(vm) {
                if (activityJumpAction == null) {
                    holder.ivArrow.setVisibility(View.GONE)
                    // The listener is cleared as well as hidden, so a reused holder cannot run an
                    // earlier item's action.
                    holder.ivArrow.setOnClickListener(null)
                } else {
                    holder.ivArrow.setVisibility(View.VISIBLE)
                    holder.ivArrow.setOnClickListener {
                        activityJumpAction.invoke(holder.itemView.context)
                    }
                }
            }
        }

        override fun getItemCount() = items.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivCollection: AssetImageView = itemView.findViewById(R.id.iv_collection)
            val tvName: PanguTextView = itemView.findViewById(R.id.tv_name)
            val tvDesc: PanguTextView = itemView.findViewById(R.id.tv_desc)
            val ivArrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        }
    }

    /**
     * Holds display-ready data for one row; activityJumpAction is null when the row has no arrow,
     * and otherwise it runs with the row's context when the arrow is tapped.
     */
    class ViewModel(
            val itemId: String,
            val image: String,
            val name: String,
            val publishCount: String,
            val activityJumpAction: ((Context) -> Unit)?
    )
}
