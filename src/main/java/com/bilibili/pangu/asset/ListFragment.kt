/*
 * Shows a wallet address's owned items as a foldable list, one header, middle and footer section
 * per item. Setting an address or pulling to refresh requests the item list from WalletApiService,
 * and the result or failure switches between the RecyclerView, the empty view and the error view.
 * Opening a header either folds its already loaded middle section or first requests that item's
 * assets. Two request handles let a newer call cancel a pending one, and the view fields exist
 * only after onViewCreated has run initView.
 */
package com.bilibili.pangu.asset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.base.MainThread
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.data.UserAssetsByItem
import com.bilibili.pangu.madoka.impl.MineNFTSectionFooter
import com.bilibili.pangu.madoka.impl.MineNFTSectionHeader
import com.bilibili.pangu.madoka.impl.MineNFTSectionMiddle
import com.bilibili.pangu.madoka.section.Section
import com.bilibili.pangu.madoka.section.SectionGroup
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class ListFragment : BaseFragment() {
    
    /**
     * These lateinit views and mGroup are assigned in initView, so every public method that
     * touches them throws UninitializedPropertyAccessException if called before onViewCreated.
     */
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var mRecycler: RecyclerView
    private lateinit var mEmptyHintChart: PanguEmptyView
    private lateinit var mErrorHintChart: PanguErrorView
    private lateinit var mGroup: SectionGroup
    
    /**
     * A null or empty address means there is nothing to load, and obtainUserItemList shows the
     * empty state instead of requesting.
     */
    private var currentAddress: String? = null
    
    private var dataListener: ListDataListener? = null
    
    private var itemClickListener: ((UserAssetsByItem.AssetItem) -> Unit)? = null
    
    /**
     * Cancels both pending requests and forgets the address, then clears the sections and shows
     * only the empty hint.
     */
    fun resetToOrigin() {
        cancelUserItemRequest()
        cancelAssetRequest()
        currentAddress = null
        mGroup.onStart(requireContext(), ArrayList())
        updateHintViews(false, true, false)
        swipeLoadingLayout.isRefreshing = false
    }
    
    /**
     * Each call starts a new item list request, cancelling any pending one.
     */
    fun setCurrentAddress(address: String?) {
        currentAddress = address
        obtainUserItemList()
    }
    
    fun setDataListener(listener: ListDataListener?) {
        dataListener = listener
    }
    
    /**
     * Shows data the caller already has without a request; showAfterDataArrival draws nothing when
     * the address is null.
     */
    fun setShowData(dataInfo: UserAssetItems, address: String?) {
        currentAddress = address
        showAfterDataArrival(dataInfo)
    }
    
    fun setOnItemClickListener(listener: ((UserAssetsByItem.AssetItem) -> Unit)?) {
        itemClickListener = listener
    }
    
    private fun initView(view: View) {
        swipeLoadingLayout = view.findViewById(R.id.swipe_loading_layout)
        // A pull to refresh reloads the list for the current address.
        swipeLoadingLayout.setOnRefreshListener {
            obtainUserItemList()
        }
        
        mRecycler = view.findViewById(R.id.rv)
        mEmptyHintChart = view.findViewById(R.id.layout_empty)
        mErrorHintChart = view.findViewById(R.id.layout_error)
        // Hides the error view before retrying, so the empty or loaded state can replace it.
        mErrorHintChart.setOnReloadClickListener {
            mErrorHintChart.hide()
            obtainUserItemList()
        }
        
        mGroup = SectionGroup()
        // Sections are attached to the RecyclerView once here; later loads call onStart to swap
        // their contents.
        mGroup.onAttach(mRecycler)
    }
    
    private fun obtainUserItemList() {
        // Reports success with null data so the listener is told even when nothing is requested.
        if (currentAddress.isNullOrEmpty()) {
            updateHintViews(false, true, false)
            dataListener?.notifyUserItemSuccess(null)
            mGroup.onStart(requireContext(), ArrayList())
            swipeLoadingLayout.isRefreshing = false
            return
        }
        // Only the latest item list request stays active, so an older response can't overwrite a
        // newer one.
        cancelUserItemRequest()
        userItemRequest = WalletApiService.get().getUserItemList(
                currentAddress!!,
                { dataInfo ->
                    showAfterDataArrival(dataInfo)
                    swipeLoadingLayout.isRefreshing = false
                },
                {
                    dataListener?.notifyUserItemFail()
                    updateHintViews(false, false, true)
                    swipeLoadingLayout.isRefreshing = false
                }
        )
    }
    
    private var userItemRequest: PanguRequest? = null
    private var assetRequest: PanguRequest? = null
    
    override fun onDestroyView() {
        cancelUserItemRequest()
        cancelAssetRequest()
        super.onDestroyView()
    }
    
    private fun cancelAssetRequest() {
        // Only a request still in progress is cancelled; a finished or absent request is left
        // alone.
        if (assetRequest != null && assetRequest!!.isRequesting) {
            assetRequest!!.cancel()
        }
    }
    
    private fun cancelUserItemRequest() {
        if (userItemRequest != null && userItemRequest!!.isRequesting) {
            userItemRequest!!.cancel()
        }
    }
    
    /**
     * Every item adds three sections in a row with a shared itemId, so a header at position p
     * always has its middle at p + 1. For example, two items give H0 M0 F0 H1 M1 F1, and the
     * second header at 3 has its middle at 4.
     */
    private fun showAfterDataArrival(dataInfo: UserAssetItems) {
        if (currentAddress == null) {
            return
        }
        dataListener?.notifyUserItemSuccess(dataInfo)
        val sections: MutableList<Section> = ArrayList()
        var itemId = 0L
        for (info in dataInfo.items) {
            val nftSectionHeader = MineNFTSectionHeader(headerActionListener, itemId)
            nftSectionHeader.bindData(info)
            sections.add(nftSectionHeader)
            // The middle section passes taps on a single asset to itemClickListener.
            val nftSectionMiddle = MineNFTSectionMiddle(currentAddress!!, itemId) { assetItem: UserAssetsByItem.AssetItem ->
                itemClickListener?.invoke(assetItem)
            }
            nftSectionMiddle.userItemData = info
            sections.add(nftSectionMiddle)
            val nftSectionFooter = MineNFTSectionFooter(itemId)
            sections.add(nftSectionFooter)
            ++itemId
        }
        mGroup.onStart(requireContext(), sections)
        if (dataInfo.items.isEmpty()) {
            updateHintViews(
                    recycled = false,
                    emptyHint = true,
                    errorHint = false
            )
        } else {
            updateHintViews(
                    recycled = true,
                    emptyHint = false,
                    errorHint = false
            )
        }
        (mGroup.getSection(0) as? MineNFTSectionHeader)?.clickFold()
    }
    
    /**
     * The three flags are applied independently, so callers decide which combination is visible.
     */
    private fun updateHintViews(
            recycled: Boolean,
            emptyHint: Boolean,
            errorHint: Boolean
    ) {
        if (recycled) {
            mRecycler.visibility = View.VISIBLE
        } else {
            mRecycler.visibility = View.GONE
        }
        if (emptyHint) {
            mEmptyHintChart.show()
        } else {
            mEmptyHintChart.hide()
        }
        if (errorHint) {
            mErrorHintChart.show()
        } else {
            mErrorHintChart.hide()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_list_fragment, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
    
    /**
     * Every header built in showAfterDataArrival shares this listener, which forwards fold clicks
     * to toggleFold.
     */
    private val headerActionListener: MineNFTSectionHeader.HeaderActionListener = object : MineNFTSectionHeader.HeaderActionListener {
        override fun clickFold(sectionHeader: Section, userItem: String?, open: Boolean) {
            toggleFold(sectionHeader, userItem, open)
        }
    }
    
    private fun toggleFold(
            sectionHeader: Section,
            userItem: String?,
            open: Boolean
    ) {
        // The header's key is needed to request its assets, so without one nothing happens.
        userItem ?: return
        val position = mGroup.getSectionPosition(sectionHeader)
        if (position < 0) {
            return
        }
        // Relies on the header-middle-footer order from showAfterDataArrival to find this header's
        // middle section.
        val sectionMiddle: MineNFTSectionMiddle? = mGroup.getSection(position + 1) as? MineNFTSectionMiddle
        sectionMiddle ?: return
        // Assets already loaded are only shown or hidden; otherwise they are requested first and
        // the fold state is set when they arrive.
        if (sectionMiddle.isDataReady()) {
            sectionMiddle.fold = open
            mGroup.refresh()
        } else {
            obtainUserAssetList(sectionMiddle, userItem, open)
        }
    }
    
    private fun obtainUserAssetList(
            sectionMiddle: MineNFTSectionMiddle,
            userItem: String,
            open: Boolean
    ) {
        // The address is copied so the request uses a non-null value.
        val tempAddress = currentAddress ?: return
        // Only one asset request runs at a time, so opening another header cancels a pending load
        // for an earlier one.
        cancelAssetRequest()
        assetRequest = WalletApiService.get().getAssetsByItem(
                tempAddress, userItem,
                sectionMiddle.anchorId.orEmpty(),
                onSuccess = { dataInfo ->
                    sectionMiddle.bindData(dataInfo)
                    sectionMiddle.fold = open
                    MainThread.postOnMainThread {
                        mGroup.refresh()
                    }
                },
                onFailure = {
                }
        )
    }
    
    companion object {
        const val PAGE_TAG = "list_page"
    }
}
