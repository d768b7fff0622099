/*
 * Shows a discovery page with a row of issuer tags above a swipe-to-refresh list of the user's
 * favorite series for the chosen issuer. onAttach wires the views and then fetches the issuers.
 * Their response fills the tag row and selects the first tag. The radio choose listener stores
 * that tag's id in currentIssuerId and raises the refresh state, and the list itself is only
 * fetched from the refresh listener set in initLoading. Changes announced on CollectionEventBus
 * only set pendingRefresh, which onShow turns into a reload.
 */
package com.bilibili.pangu.home.discovery

import android.annotation.SuppressLint
import com.bilibili.pangu.home.discovery.TransformKt.toCollectionVMList
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.buildCallbackWithEndListener
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.FlowLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.radio.RadioGroup
import com.bilibili.pangu.base.ui.widget.radio.RadioItem
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.bus.CollectionEventBus
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class CollectionPageController: PageController() {
    /**
     * Row data for one series. gmCount and alreadyGm are mutable because a successful goodMorning
     * call updates them in place before the row is rebound.
     */
    class ViewModel(
        val itemId: String,
        val image: String,
        val name: String,
        val publishCount: String,
        var gmCount: String,
        var alreadyGm: Boolean
    )

    private class Adapter: androidx.recyclerview.widget.RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val items = mutableListOf<ViewModel>()
        /**
         * Holds the animation end callbacks by adapter position. Android's Drawable keeps its
         * callback only through a weak reference, so this map is what keeps each callback alive
         * until its animation ends.
         */
        private val callbacks = SparseArray<Drawable.Callback>()

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: List<ViewModel>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = items[position]
            holder.ivCollection.load(model.image)
            holder.tvName.text = model.name
            // A count such as "100∞" is shown as "已铸造  100" with the infinity icon drawn at the
            // end; the last character is dropped, not the '∞' itself.
            if (model.publishCount.contains('∞')) {
                holder.tvDesc.text = "已铸造  ${model.publishCount.substring(0, model.publishCount.length - 1)}"
                holder.tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pangu_ic_infinity, 0)
            } else {
                holder.tvDesc.text = "已铸造  ${model.publishCount}"
                // Clears the icon explicitly because recycled holders may still carry it from an
                // earlier infinite row.
                holder.tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Rows already marked show the count and hide the button, so the call can't be sent
            // twice from this row.
            if (model.alreadyGm) {
                holder.tvGmCount.text = model.gmCount
                holder.tvGmCount.visibility = View.VISIBLE
                holder.ivGm.setOnClickListener(null)
                holder.ivGm.isClickable = false
                holder.ivGm.visibility = View.GONE

                // No animation is pending for this position any more, so its callback no longer
                // needs to be kept alive.
                callbacks.remove(position)
            } else {
                holder.tvGmCount.visibility = View.GONE
                holder.ivGm.setImageResource(R.drawable.pangu_anim_discovery_gm)
                val animDrawable = holder.ivGm.drawable as? AnimationDrawable
                var callback: Drawable.Callback? = null
                // When the animation finishes, rebinding this position takes the alreadyGm branch
                // above, which swaps the button for the count.
                callback = animDrawable?.buildCallbackWithEndListener {
                    notifyItemChanged(position)
                }
                animDrawable?.callback = callback
                callbacks.put(position, callback)
                holder.ivGm.setOnClickListener {
                    // Only success changes anything: it marks the model and starts the animation,
                    // and the rebind follows from the end callback. The failure lambda is empty,
                    // so the button stays as it was.
                    WalletApiService.get().goodMorning(model.itemId, { value ->
                        model.alreadyGm = true
                        model.gmCount = value.count
                        animDrawable?.start()
                    }, {}, true)
                }
                holder.ivGm.visibility = View.VISIBLE
            }

            holder.itemView.setOnClickListener {
                holder.itemView.context.routeToSeries(model.itemId)
            }
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(group.context)
                .inflate(R.layout.layout_item_discovery_collection, group, false)
            )
        }

        /**
         * Looks up each child view once per holder rather than on every bind.
         */
        class ViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            val ivCollection: AssetImageView = itemView.findViewById(R.id.iv_collection)
            val tvName: PanguTextView = itemView.findViewById(R.id.tv_name)
            val tvDesc: PanguTextView = itemView.findViewById(R.id.tv_desc)
            val tvGmCount: PanguTextView = itemView.findViewById(R.id.tv_gm_count)
            val ivGm: ImageView = itemView.findViewById(R.id.iv_gm)
        }
    }

    private lateinit var layoutEmpty: PanguEmptyView

    private lateinit var layoutError: PanguErrorView

    private lateinit var radioGroup: RadioGroup

    private lateinit var flowLayout: FlowLayout

    private lateinit var swipeLoadingLayout: SwipeLoadingLayout

    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView

    private lateinit var adapter: Adapter

    private var issuerRequest: PanguRequest? = null

    private var collectionRequest: PanguRequest? = null

    /**
     * Gates the reload paths: until issuers arrive there is no issuer id to load, so reloads fetch
     * issuers instead.
     */
    private var issuerLoaded = false

    /**
     * Set from the event bus while the page may be off screen; consumed once in onShow.
     */
    private var pendingRefresh = false

    /**
     * Empty until a radio tag is chosen, and it is sent as is to getFavoriteSeries.
     */
    private var currentIssuerId = ""

    /**
     * Kept as one instance so onDetach can remove exactly the listener added in onAttach.
     */
    private val collectionChangeListener = {
        pendingRefresh = true
    }

    private fun bindViews(view: View) {
        layoutEmpty = view.findViewById(R.id.layout_empty)
        layoutError = view.findViewById(R.id.layout_error)

        radioGroup = view.findViewById(R.id.radio_group)
        flowLayout = view.findViewById(R.id.flow_layout)
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    private fun registerCollectionListener() {
        CollectionEventBus.addOnItemCollectionChangeListener(collectionChangeListener)
    }

    private fun initLoading() {
        swipeLoadingLayout.setOnRefreshListener {
            obtainCollectionList()
        }

        // After a failure, retries the step that failed: the issuer list if it never loaded,
        // otherwise the series list through the refresh state.
        layoutError.setOnReloadClickListener {
            if (!issuerLoaded) {
                obtainIssuerList()
                showContent()
            } else {
                swipeLoadingLayout.isRefreshing = true
                showContent()
            }
        }
    }

    private fun initRadios() {
        radioGroup.setOnChooseListener { item ->
            val tag = item.tag as? String ?: return@setOnChooseListener

            currentIssuerId = tag
            swipeLoadingLayout.isRefreshing = true
            showContent()
        }
    }

    /**
     * Runs on every attach, so a new adapter is created each time. The count check stops the
     * spacing decoration from being added again to a RecyclerView that already has one.
     */
    private fun initRecyclerView() {
        adapter = Adapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context)
        val margin = dp2px(12, context)
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(SpaceItemDecoration(margin))
    }

    private fun obtainCollectionList() {
        // Drops a request still in flight so a slower earlier response for another issuer can't
        // overwrite this one.
        cancelCollectionRequest()
        collectionRequest = WalletApiService.get().getFavoriteSeries(currentIssuerId, {
            // A null or empty list shows the empty state and clears the adapter. Otherwise the
            // list is replaced and scrolled to the top, since the rows belong to a new issuer.
            if (it.itemList.isNullOrEmpty()) {
                showEmpty()
            } else {
                adapter.setData(toCollectionVMList(it.itemList!!))
                (recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                showContent()
                swipeLoadingLayout.showEnd(true)
            }
            // Runs in both branches so the spinner always stops after a response.
            swipeLoadingLayout.isRefreshing = false
        }, {
            showError()
            swipeLoadingLayout.isRefreshing = false
            swipeLoadingLayout.showEnd(false)
        }, false)
    }

    private fun obtainIssuerList() {
        cancelIssuerRequest()
        issuerRequest = WalletApiService.get().getIssuerList({ info ->
            issuerLoaded = true
            // Rebuilds the tags from scratch, so a repeated fetch doesn't duplicate them.
            flowLayout.removeAllViews()
            var defaultItem: RadioItem? = null
            info.issuerList?.forEachIndexed { index, item ->
                val tag = TagHelper.INSTANCE.buildRadioTag(flowLayout.context, item.name)
                tag.tag = item.id
                flowLayout.addView(tag)
                if (index == 0) {
                    defaultItem = tag
                }
            }
            // Selects only the first issuer. A null or empty issuer list selects nothing, so no
            // series request follows.
            defaultItem?.select(true)
        }, {
            showError()
            // Leaves the flag false so the error view's reload fetches issuers again.
            issuerLoaded = false
        }, false)
    }

    private fun refreshIfIssuerLoaded() {
        if (issuerLoaded) {
            swipeLoadingLayout.isRefreshing = true
            showContent()
        }
    }

    /**
     * showContent, showEmpty and showError each set all three views, so exactly one state is
     * visible after any call.
     */
    private fun showContent() {
        swipeLoadingLayout.visibility = View.VISIBLE
        layoutEmpty.hide()
        layoutError.hide()
    }

    private fun showEmpty() {
        swipeLoadingLayout.visibility = View.VISIBLE
        layoutEmpty.show()
        layoutError.hide()
        adapter.setData(emptyList())
        swipeLoadingLayout.showEnd(false)
    }

    private fun showError() {
        swipeLoadingLayout.visibility = View.GONE
        layoutEmpty.hide()
        layoutError.show()
    }

    private fun cancelCollectionRequest() {
        // Only a request still running is cancelled; a finished or null one is left alone.
        if (collectionRequest?.isRequesting == true) {
            collectionRequest?.cancel()
        }
    }

    private fun cancelIssuerRequest() {
        if (issuerRequest?.isRequesting == true) {
            issuerRequest?.cancel()
        }
    }

    /**
     * bindViews must run first because the init steps use the lateinit views. obtainIssuerList
     * comes last so the radio and refresh listeners are ready for its response.
     */
    override fun onAttach(view: View, firstAttach: Boolean) {
        bindViews(view)
        initRadios()
        initLoading()
        initRecyclerView()
        registerCollectionListener()
        obtainIssuerList()
    }

    override fun onDetach(view: View) {
        cancelIssuerRequest()
        cancelCollectionRequest()
        // Unregisters the same lambda instance so the bus doesn't keep calling this controller
        // after it is detached.
        CollectionEventBus.removeOnItemCollectionChangeListener(collectionChangeListener)
    }

    override fun onShow() {
        // Resets the flag even when issuers are not loaded, so the deferred refresh is dropped
        // rather than retried.
        if (pendingRefresh) {
            refreshIfIssuerLoaded()
            pendingRefresh = false
        }
    }

    /**
     * Reloads from whichever step is missing: issuers first if they never loaded, otherwise the
     * series list of the current issuer.
     */
    fun refresh() {
        if (!issuerLoaded) {
            obtainIssuerList()
        } else {
            swipeLoadingLayout.isRefreshing = true
        }

        showContent()
    }

    /**
     * Clears the rows without sending a request; the next refresh fills them again.
     */
    fun reset() {
        adapter.setData(emptyList())
        showContent()
    }
}
