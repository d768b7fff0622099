/*
 * Runs the wallet home screen. It loads the signed-in user's address list, shows one card per
 * address in a swipeable pager, and shows either an asset list or a record tab for the selected
 * address. refresh() fetches the addresses, fills the card adapter and the sidebar, selects the
 * first address, and then switches between the loading, content and error layouts. A pager swipe
 * and a sidebar click both go through selectAddress, which passes the address to both child
 * fragments, returns to the asset tab and expands the app bar. Account events drive refresh, reset
 * and the new-assets check. The subscription starts once the views are bound and ends with the
 * view, where pending requests are also cancelled.
 */
package com.bilibili.pangu.home.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.R
import com.bilibili.pangu.asset.ListDataListener
import com.bilibili.pangu.asset.ListFragment
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.Flag
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.data.UserAddresses
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.home.sidebar.ISidebarController
import com.bilibili.pangu.home.toolbar.HomeToolbar
import com.bilibili.pangu.home.toolbar.HomeToolbarController
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.record.RecordFragment
import com.bilibili.pangu.support.WalletReporter
import com.bilibili.pangu.transfer.NewAssetsDialog
import com.bilibili.pangu.widget.PanguErrorView
import com.bilibili.pvtracker.IPvTracker
import com.bilibili.pvtracker.PageViewTracker
import com.google.android.material.appbar.AppBarLayout

class MainFragment : BaseFragment(), IPvTracker {

    companion object {
        const val TAG = "tag_home_main"
    }

    private lateinit var layoutContent: View
    private lateinit var layoutLoading: ViewGroup
    private lateinit var layoutError: PanguErrorView
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbar: HomeToolbar
    private lateinit var vpAddresses: androidx.viewpager.widget.ViewPager
    private lateinit var tvAssetCount: PanguTextView
    private lateinit var tvChainRecord: PanguTextView

    /**
     * Holds the last successful address-list result. It is null before the first load and after
     * reset, and currentAddressItem indexes into it.
     */
    private var userAddresses: UserAddresses? = null
    internal lateinit var addressCardAdapter: AddressCardAdapter
    /**
     * Swaps the asset and record child fragments inside the fragment_id container. The references
     * to those children are captured by the init action in setupTabs.
     */
    private val tabController = MainTabController(R.id.fragment_id)
    private var listFragment: ListFragment? = null
    private var recordFragment: RecordFragment? = null
    /**
     * A value of -1 means no address is selected. Because selectAddress returns early when the
     * index is unchanged, this value must be -1 before the first selection so that index 0 gets
     * applied.
     */
    internal var selectedIndex = -1
    private var sidebarController: ISidebarController? = null
    private var homeToolbarController: HomeToolbarController? = null

    /**
     * Both requests are kept so that a new call or view teardown can cancel the one in flight.
     */
    private var addressRequest: PanguRequest? = null
    private var transferRequest: PanguRequest? = null

    /**
     * Sign-in reloads the addresses and checks for new assets. Sign-out clears cached user data
     * and returns the screen to loading without fetching. An account-info update or token refresh
     * only reloads the addresses.
     */
    private val accountObserver = object : AccountObserver {
        override fun onChange(topic: Topic, jsonData: String?) {
            when (topic) {
                Topic.SIGN_IN -> {
                    refresh()
                    checkNewAssets()
                }

                Topic.SIGN_OUT -> {
                    WalletApiService.get().clearAllUserData()
                    reset()
                }

                Topic.ACCOUNT_INFO_UPDATE,
                Topic.TOKEN_REFRESHED -> refresh()

                else -> {}
            }
        }
    }
    /**
     * Created lazily on first use, because requireContext only works once the fragment is
     * attached.
     */
    private val newAssetsDialog by lazy { NewAssetsDialog(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onDestroyView() {
        // Both requests are cancelled here because their callbacks write to the views that
        // bindViews bound.
        cancelAddressRequest()
        cancelTransferRequest()

        PanguAccount.unsubscribeAll(accountObserver)
        super.onDestroyView()
    }

    override fun onFragmentHide(flag: Flag) {
        homeToolbarController?.onHide()
        PageViewTracker.getInstance().setFragmentVisibility(this, false)
    }

    override fun onFragmentShow(flag: Flag) {
        activity?.window?.let {
            // Runs on every show, so the status bar text color is set again whenever this page
            // returns.
            Bar.setStatusBarTextColor(it, false)
        }
        homeToolbarController?.onShow()
        PageViewTracker.getInstance().setFragmentVisibility(this, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be initialised before subscribing, because observer callbacks call
        // refresh and reset, which use the adapter and the layouts.
        initView(view)
        PanguAccount.subscribeAll(accountObserver)
    }

    private fun initView(view: View) {
        // Every later step reads the lateinit views, so binding has to come first.
        bindViews(view)
        applyStatusBarPadding()
        setupErrorView()
        initAddressPager()
        setupTabs()
    }

    /**
     * Starts the first load the same way a sign-in event does: addresses first, then the transfer
     * query.
     */
    fun ready() {
        refresh()
        checkNewAssets()
    }

    fun refresh() {
        // Cancelling the earlier request keeps a stale response from overwriting a newer one.
        cancelAddressRequest()
        showLoading()

        WalletApiService.get().clearAllUserData()

        addressRequest = WalletApiService.get().getAddressList({ data ->
            userAddresses = data
            // Every card starts as Data(item, false). For example, three addresses give three
            // cards. The asset-list listener can later mark one of them through
            // makeAssetReportAvailable.
            addressCardAdapter.setData(data.addresses.map { item ->
                AddressCardAdapter.Data(item, false)
            })
            sidebarController?.setData(data)
            // With three addresses, selectedIndex goes to -1, and then selectAddress(0) passes its
            // guard and moves the pager to the first card. With zero addresses nothing is
            // selected, yet the content layout is still shown.
            selectedIndex = -1
            if (data.addresses.isNotEmpty()) {
                selectAddress(0)
            }
            showContent()
        }, {
            showError()
        }, true)
    }

    /**
     * Clears the adapter, sidebar and selection and shows the loading layout, but starts no new
     * request.
     */
    fun reset() {
        cancelAddressRequest()
        cancelTransferRequest()

        addressCardAdapter.clear()
        selectedIndex = -1
        userAddresses = null
        sidebarController?.reset()
        listFragment?.resetToOrigin()
        showLoading()
    }

    fun setSidebarController(controller: ISidebarController) {
        sidebarController = controller
        // A sidebar click selects the same position in the pager and then closes the sidebar.
        controller.addOnItemClickListener { position ->
            selectAddress(position)
            controller.dismiss()
        }
    }

    /**
     * This must be called after onViewCreated, because the toolbar is bound in bindViews. onShow
     * is called immediately, so the controller starts in the shown state.
     */
    fun setToolbarController(controller: HomeToolbarController) {
        homeToolbarController = controller
        controller.bind(toolbar)
        controller.onShow()
    }

    private fun bindViews(view: View) {
        layoutContent = view.findViewById(R.id.layout_content)
        layoutLoading = view.findViewById(R.id.layout_loading)
        layoutError = view.findViewById(R.id.layout_error)
        appBar = view.findViewById(R.id.app_bar)
        toolbar = view.findViewById(R.id.toolbar)
        vpAddresses = view.findViewById(R.id.vp_addresses)
        tvAssetCount = view.findViewById(R.id.title_nft_show)
        tvChainRecord = view.findViewById(R.id.title_nft_record)
    }

    private fun applyStatusBarPadding() {
        Bar.fixStatusBarMargin(layoutLoading, layoutError)
        Bar.paddingByStatusBar(layoutContent)
    }

    private fun setupErrorView() {
        layoutError.setOnReloadClickListener {
            refresh()
        }
    }

    private fun setupTabs() {
        tabController.attach(childFragmentManager)
        // The tab controller runs this action when it creates each child fragment, and that is the
        // only place the child references are stored.
        tabController.setFragmentInitAction { fragment ->
            when (fragment) {
                is ListFragment -> {
                    listFragment = fragment
                    listFragment?.apply {
                        setDataListener(object : ListDataListener {
                            override fun notifyUserItemFail() {
                                // A failed load or null data both show a count of 0.
                                tvAssetCount.text = this@MainFragment.getString(R.string.pangu_main_title_show, 0)
                            }

                            override fun notifyUserItemSuccess(data: UserAssetItems?) {
                                if (data == null) {
                                    tvAssetCount.text = this@MainFragment.getString(R.string.pangu_main_title_show, 0)
                                } else {
                                    tvAssetCount.text =
                                        this@MainFragment.getString(R.string.pangu_main_title_show, data.totalHoldCount)
                                    // Only a successful non-null load marks the card at
                                    // selectedIndex.
                                    addressCardAdapter.makeAssetReportAvailable(selectedIndex)
                                }
                            }

                        })
                        setOnItemClickListener { e ->
                            routeToDetail(this@MainFragment.requireContext(), e.holdId)
                        }
                    }
                }

                is RecordFragment -> {
                    recordFragment = fragment
                    // A record fragment created after an address was chosen would miss the earlier
                    // setCurrentAddress calls, so it receives the current address here.
                    recordFragment?.setCurrentAddress(currentAddressItem()?.address)
                }
            }
        }

        tvAssetCount.setOnClickListener {
            // isSelected marks the active tab, so a click on the tab already shown does nothing.
            if (!tvAssetCount.isSelected) {
                showAssetTab()
            }
        }
        tvChainRecord.setOnClickListener {
            // The click is reported before the selected check, so clicks on the already-active tab
            // are reported as well.
            WalletReporter.reportHomeTabClick()
            if (!tvChainRecord.isSelected) {
                showRecordTab()
            }
        }

        showAssetTab()
    }

    private fun initAddressPager() {
        addressCardAdapter = AddressCardAdapter()
        vpAddresses.adapter = addressCardAdapter
        // The selection is applied only when a scroll settles to idle, not in onPageSelected. When
        // the pager settles on the page already chosen, selectAddress sees the same index and
        // returns.
        vpAddresses.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    selectAddress(vpAddresses.currentItem)
                }
            }
        })
    }

    private fun selectAddress(position: Int) {
        // Setting currentItem here can itself start a scroll. When that scroll becomes idle, the
        // pager listener calls back with the same index, and this guard stops a second run because
        // selectedIndex has already been updated.
        if (selectedIndex != position) {
            vpAddresses.currentItem = position
            selectedIndex = position

            sidebarController?.selectAddress(selectedIndex)
            listFragment?.setCurrentAddress(currentAddressItem()?.address)
            recordFragment?.setCurrentAddress(currentAddressItem()?.address)
            showAssetTab()
            scrollToTop()
            // Both tab titles are hidden when the selected address is null or empty, including
            // when the index is out of range.
            if (currentAddressItem()?.address.isNullOrEmpty()) {
                tvAssetCount.isVisible = false
                tvChainRecord.isVisible = false
            } else {
                tvAssetCount.isVisible = true
                tvChainRecord.isVisible = true
            }
        }
    }

    private fun showAssetTab() {
        tvAssetCount.setTextColor(ContextCompat.getColor(requireContext(), R.color.CR_000000))
        tvChainRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.CR_999999))
        // isSelected is kept in step with the visible tab, and the click listeners rely on it.
        tabController.showAssetList()

        tvAssetCount.isSelected = true
        tvChainRecord.isSelected = false
    }

    private fun showRecordTab() {
        tvAssetCount.setTextColor(ContextCompat.getColor(requireContext(), R.color.CR_999999))
        tvChainRecord.setTextColor(ContextCompat.getColor(requireContext(), R.color.CR_000000))
        tabController.showRecord()

        tvAssetCount.isSelected = false
        tvChainRecord.isSelected = true
    }

    private fun showContent() {
        layoutContent.isVisible = true
        layoutLoading.isVisible = false
        layoutError.hide()
    }

    private fun showError() {
        layoutContent.isVisible = false
        layoutLoading.isVisible = false
        layoutError.show()
    }

    private fun showLoading() {
        layoutContent.isVisible = false
        layoutLoading.isVisible = true
        layoutError.hide()
    }

    private fun checkNewAssets() {
        cancelTransferRequest()
        transferRequest = WalletApiService.get().queryTransfer({
            // The dialog appears only when at least one NFT is unreceived. Failures are ignored
            // without any change to the screen.
            if (it.unreceivedNft > 0) {
                newAssetsDialog.apply {
                    setData(it.nftImgs)
                    show()
                }
            }
        }, {}, false)
    }

    private fun cancelTransferRequest() {
        // Cancel is called only while the request is still running.
        if (transferRequest?.isRequesting == true) {
            transferRequest?.cancel()
        }
    }

    private fun cancelAddressRequest() {
        if (addressRequest?.isRequesting == true) {
            addressRequest?.cancel()
        }
    }

    private fun currentAddressItem(): UserAddresses.AddressItem? {
        // getOrNull returns null when selectedIndex is -1, when it is out of range or when no data
        // is loaded.
        return userAddresses?.addresses?.getOrNull(selectedIndex)
    }

    override fun getPvEventId(): String {
        return "app.home.0.0.pv"
    }

    override fun getPvExtra(): Bundle? {
        return null
    }

    private fun scrollToTop() {
        // Setting the behavior offset to 0 fully expands the app bar. If the layout params are not
        // CoordinatorLayout params, or the behavior is not an AppBarLayout.Behavior, nothing
        // changes.
        val behavior = (appBar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
        if (behavior is AppBarLayout.Behavior) {
            behavior.topAndBottomOffset = 0
        }
    }
}
