/*
 * Runs a series detail screen that shows one of three layouts (loading, error or content), hooks
 * up the back and reload buttons, attaches the toolbar and content modules through a ModuleHub,
 * and builds a tabbed ViewPager once data arrives. attach must run before setData and before any
 * show method, because every later step reads the lateinit views it binds. setFilterAttribute only
 * matters if it is called before setData, which reads the filters while building the pages and
 * choosing the first tab. seriesData.hideRankList decides the page indices both when the pager is
 * built and when a ScrollToTopMessage arrives. appBarDraggable is written by the query-panel
 * listener and read by the app bar drag callback.
 */
package com.bilibili.pangu.series

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ModuleHub
import com.bilibili.pangu.base.ui.AppBarEffectHelperKt
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.viewpager.FragmentPage
import com.bilibili.pangu.base.ui.viewpager.Page
import com.bilibili.pangu.base.ui.viewpager.SimplePagerAdapter
import com.bilibili.pangu.base.ui.viewpager.ViewPage
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.ui.widget.tab.PanguTabLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.SeriesAssetsFilter
import com.bilibili.pangu.data.SeriesData
import com.bilibili.pangu.record.RecordFragment
import com.bilibili.pangu.series.message.ScrollToTopMessage
import com.bilibili.pangu.series.module.ContentModule
import com.bilibili.pangu.series.module.ToolbarModule
import com.bilibili.pangu.series.page.asset.AssetListPageController
import com.bilibili.pangu.series.page.holder.HolderRankPageController
import com.bilibili.pangu.widget.PanguErrorView
import com.google.android.material.appbar.AppBarLayout

class SeriesViewController(private val activity: AppCompatActivity) {

    private lateinit var rootView: View

    private lateinit var layoutLoading: View
    private lateinit var ivLoadingBack: View
    private lateinit var layoutLoadingContent: View

    private lateinit var layoutError: View
    private lateinit var ivErrorBack: View

    private lateinit var layoutContent: View
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbarContainer: View

    private lateinit var containerContent: View
    private lateinit var layoutContentBack: View
    private lateinit var ivToolbarBack: View
    private lateinit var tabLayout: PanguTabLayout
    private lateinit var viewPager: ViewPager

    // model
    private lateinit var itemId: String
    private lateinit var seriesData: SeriesData
    /**
     * Stays null until setFilterAttribute is called, and is only read while setData builds the
     * pages; a non-null value also makes the pager open on the asset tab.
     */
    private var filterAttributes: List<SeriesAssetsFilter>? = null
    /**
     * Called when the error view's reload button is clicked; while it is null, those clicks do
     * nothing.
     */
    private var reloadListener: (() -> Unit)? = null

    // module
    private val moduleHub = ModuleHub(activity)
    private val toolbarModule = ToolbarModule()
    private val contentModule = ContentModule()

    // page
    private val holderRankPageLazy = lazy { HolderRankPageController() }
    private val assetListPageController = AssetListPageController(activity)
    /**
     * Lazy, so the pager's getItem and the scroll-to-top handler share one RecordFragment
     * instance.
     */
    private val recordFragmentLazy = lazy { RecordFragment() }

    /**
     * Read by the app bar drag callback on every drag check; it is false while the asset query
     * panel is expanded.
     */
    internal var appBarDraggable = true

    /**
     * bindViews must come first, because every later setup step reads the views it assigns.
     */
    fun attach(rootView: View) {
        this.rootView = rootView
        bindViews()
        setupStatusBar()
        setupBackClicks()
        setupErrorReload()
        attachModules()
        setupAppBar()
        setupScrollToTop()
    }

    /**
     * itemId and seriesData are set before the pager is built, because the page init lambdas and
     * the hideRankList checks read them. The tab layout is linked only after the adapter exists.
     */
    fun setData(id: String, data: SeriesData) {
        itemId = id
        seriesData = data
        setupViewPager()
        setupTabLayout()
        toolbarModule.setData(data.toToolbarVM())
        contentModule.setData(data.toContentVM())
    }

    fun setFilterAttribute(filterAttributes: List<SeriesAssetsFilter>) {
        // Only stores the filters; they reach the asset page through the next setData.
        this.filterAttributes = filterAttributes
    }

    fun setCollectState(collect: Boolean) {
        contentModule.setCollectState(collect)
        // true shows the "collect success" toast and false shows the "cancel collect" toast, after
        // the content module has been updated.
        val stringResId = if (collect) {
            R.string.pangu_series_collect_success
        } else {
            R.string.pangu_series_cancel_collect_success
        }
        activity.showPanguToast(stringResId)
    }

    fun setGmState(gm: Boolean, desc: String) {
        contentModule.setGmState(gm, desc, true)
    }

    fun setOnReloadClickListener(listener: () -> Unit) {
        reloadListener = listener
    }

    fun setOnCollectListener(listener: () -> Unit) {
        contentModule.setOnCollectListener(listener)
    }

    fun setOnGMListener(listener: () -> Unit) {
        contentModule.setOnGMListener(listener)
    }

    fun onBackPressed(): Boolean {
        // Only the asset list page gets a chance to handle back; the caller receives its result
        // unchanged.
        return assetListPageController.onBackPressed()
    }

    /**
     * Each of the three show methods makes exactly one of loading, error and content visible and
     * hides the other two.
     */
    fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
        layoutError.visibility = View.GONE
        layoutContent.visibility = View.GONE
    }

    fun showError() {
        layoutLoading.visibility = View.GONE
        layoutError.visibility = View.VISIBLE
        layoutContent.visibility = View.GONE
    }

    fun showContent() {
        layoutLoading.visibility = View.GONE
        layoutError.visibility = View.GONE
        layoutContent.visibility = View.VISIBLE
    }

    private fun bindViews() {
        layoutLoading = rootView.findViewById(R.id.layout_series_loading)
        ivLoadingBack = layoutLoading.findViewById(R.id.iv_loading_back)
        layoutLoadingContent = layoutLoading.findViewById(R.id.layout_loading_content)

        layoutError = rootView.findViewById(R.id.layout_series_error)
        ivErrorBack = layoutError.findViewById(R.id.iv_error_back)

        layoutContent = rootView.findViewById(R.id.layout_series_content)
        appBar = layoutContent.findViewById(R.id.app_bar)
        toolbarContainer = layoutContent.findViewById(R.id.toolbar_container)
        containerContent = layoutContent.findViewById(R.id.container_content)
        layoutContentBack = layoutContent.findViewById(R.id.layout_content_back)
        ivToolbarBack = layoutContent.findViewById(R.id.iv_toolbar_back)
        tabLayout = layoutContent.findViewById(R.id.tab_layout)
        viewPager = layoutContent.findViewById(R.id.viewpager)
    }

    private val holderRankPage get() = holderRankPageLazy.value
    private val recordFragment get() = recordFragmentLazy.value

    private fun setupStatusBar() {
        // Both system bars are made transparent, so the toolbar and back views are adjusted
        // through the Bar helpers to stay clear of the status bar.
        Bar.transparentStatusBar(activity.window)
        Bar.transparentNavigationBar(activity.window)
        Bar.paddingByStatusBar(toolbarContainer)
        Bar.fixStatusBarMargin(
            ivLoadingBack,
            layoutLoadingContent,
            ivErrorBack,
            layoutContentBack
        )
    }

    private fun setupBackClicks() {
        // One listener is shared by all four back views, so back closes the activity in every
        // state: loading, error or content.
        val onClickListener = View.OnClickListener {
            activity.finish()
        }
        ivLoadingBack.setOnClickListener(onClickListener)
        ivErrorBack.setOnClickListener(onClickListener)
        layoutContentBack.setOnClickListener(onClickListener)
        ivToolbarBack.setOnClickListener(onClickListener)
    }

    private fun attachModules() {
        moduleHub.registerModule(toolbarModule)
        moduleHub.registerModule(contentModule)

        // Each module is registered with the hub and then attached to its own container view in
        // the content layout.
        toolbarModule.onAttach(toolbarContainer)
        contentModule.onAttach(containerContent)
    }

    private fun setupErrorReload() {
        val panguErrorView = layoutError.findViewById<PanguErrorView>(R.id.layout_error)
        // The lambda reads reloadListener at click time, so a listener set after attach still
        // takes effect.
        panguErrorView.setOnReloadClickListener {
            reloadListener?.invoke()
        }
    }

    private fun setupAppBar() {
        // toolbarContainer is the only view passed to the fade effect, and the second array is
        // empty.
        AppBarEffectHelperKt.addFadeInOutEffect(
            appBar,
            0.3f,
            0.5f,
            arrayOf(toolbarContainer),
            arrayOf()
        )

        appBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself, so the drag callback is installed only once, on the
                // first layout. CoordinatorLayout resolves a default AppBarLayout behavior during
                // layout, which is why the code waits for it.
                appBar.removeOnLayoutChangeListener(this)

                val layoutParams = appBar.layoutParams
                val behavior = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                // If the behavior is missing or of another type, no callback is set and
                // appBarDraggable has no effect.
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return appBarDraggable
                        }
                    })
                }
            }
        })
    }

    private fun setupScrollToTop() {
        moduleHub.registerMessageReceiver(ScrollToTopMessage::class) {
            // The app bar is expanded without animation before the current page is scrolled to its
            // top.
            appBar.setExpanded(true, false)
            // Indices depend on which pages exist. With the rank list hidden, asset is 0 and
            // record is 1; otherwise rank is 0, asset is 1 and record is 2. This must stay in step
            // with the page order in setupViewPager.
            if (seriesData.hideRankList) {
                when (viewPager.currentItem) {
                    0 -> assetListPageController.scrollToTop()
                    1 -> recordFragment.scrollToTop()
                }
            } else {
                when (viewPager.currentItem) {
                    0 -> holderRankPage.scrollToTop()
                    1 -> assetListPageController.scrollToTop()
                    2 -> recordFragment.scrollToTop()
                }
            }
        }
    }

    private fun setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun setupViewPager() {
        // Page order is rank (only when not hidden), then asset list, then records;
        // setupScrollToTop and the initial tab choice rely on this order.
        val pages = mutableListOf<Page>()

        if (!seriesData.hideRankList) {
            // holder rank list
            val holderRankViewPage = ViewPage(
                title = activity.getString(R.string.pangu_series_tab_holder_rank),
                layoutId = R.layout.page_series_holder_rank,
                pageController = holderRankPage
            ) { controller ->
                controller.setSeriesId(itemId)
            }

            pages.add(holderRankViewPage)
        }

        // asset list
        val assetPage = ViewPage(
            title = activity.getString(R.string.pangu_series_tab_asset_list),
            layoutId = R.layout.page_series_asset_list,
            pageController = assetListPageController
        ) { controller ->
            controller.setQueryData(
                seriesData.orderOptions,
                seriesData.attributes,
                filterAttributes
            )
            controller.setSeriesId(itemId)
        }
        pages.add(assetPage)

        // record list
        val recordPage = FragmentPage(
            title = activity.getString(R.string.pangu_series_tab_chain_record),
            tag = "RecordFragment",
            getItem = {
                recordFragment
            },
            onInit = { fragment ->
                fragment.setCurrentSeries(itemId)
                fragment.view?.findViewById<SwipeLoadingLayout>(R.id.swipe_loading_layout)
                    ?.let {
                        Bar.paddingByNavBar(it.loadMoreView.view)
                        Bar.paddingByNavBar(it.endView.view)
                    }
                fragment.setContentTopMargin(dp2px(10, activity))
            }
        )
        pages.add(recordPage)

        val adapter = SimplePagerAdapter(pages, activity.supportFragmentManager)
        viewPager.adapter = adapter
        // The limit is above the maximum of three pages, so once created, no page is torn down
        // while switching tabs.
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Selecting any page, including the asset page itself, hides the asset query
                // popup.
                assetListPageController.hideQueryPopupView()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Expanding the query panel collapses the app bar with animation and locks dragging.
        // Collapsing the panel only unlocks dragging; it does not expand the bar again.
        assetListPageController.setOnQueryPanelExpandChangeListener { isExpand ->
            if (isExpand) {
                appBar.setExpanded(false, true)
                appBarDraggable = false
            } else {
                appBarDraggable = true
            }
        }
        if (filterAttributes != null) {
            // When filters were supplied, the pager opens on the asset tab, which is index 0
            // without the rank list and index 1 with it.
            viewPager.setCurrentItem(if (seriesData.hideRankList) 0 else 1)
        }
    }
}
