/*
 * Builds the discovery home screen: a header with a banner pager, a search button and a tab bar
 * over four content pages. onViewCreated runs all the setup in a fixed order. It binds the views,
 * sizes the fake toolbar to the status bar, links the app bar's collapse to the status bar text
 * color, loads the banner, builds the content pager and its tabs, and subscribes to account
 * events. Two fields carry state across calls: statusBarTextDark is re-applied on each
 * onFragmentShow, and lastBannerDate triggers a banner reload when the day has changed. Sign-in,
 * sign-out and token events refresh or reset only the "all" and "collection" pages.
 */
package com.bilibili.pangu.home.discovery

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bilibili.base.MainThread
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic
import com.bilibili.pangu.base.router.routeToSearch
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.Flag
import com.bilibili.pangu.base.ui.setScrollingDuration
import com.bilibili.pangu.base.ui.viewpager.SimplePagerAdapter
import com.bilibili.pangu.base.ui.viewpager.ViewPage
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2pxF
import com.bilibili.pangu.base.utils.DateUtilsKt.getToday
import com.bilibili.pangu.bus.CollectionEventBus
import com.bilibili.pangu.home.discovery.banner.BannerPageController
import com.bilibili.pangu.home.discovery.banner.DiscoveryBannerIndicator
import com.bilibili.pangu.home.discovery.banner.TreemapPageController
import com.bilibili.pangu.net.WalletApiService
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class DiscoveryFragment : BaseFragment() {

    private lateinit var fakeToolBar: View
    private lateinit var appBar: AppBarLayout
    private lateinit var vpBanner: ViewPager
    private lateinit var indicator: DiscoveryBannerIndicator
    private lateinit var ivSearch: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var vpContent: ViewPager

    /**
     * These controllers are created with the fragment, not the view, so the same instances are
     * handed to a new adapter each time onViewCreated runs.
     */
    private val hottestPageController = HottestPageController()
    private val newestPageController = NewestPageController()
    private val allPageController = AllPageController()
    private val collectionPageController = CollectionPageController()

    private lateinit var pagerAdapter: SimplePagerAdapter

    /**
     * Holds the text color last applied by the app bar listener, starting dark. The listener
     * writes to the window only when this flips, and onFragmentShow re-applies it.
     */
    private var statusBarTextDark = true

    /**
     * SIGN_IN and TOKEN_REFRESHED refresh, and SIGN_OUT resets, only those of the two
     * account-dependent controllers that are attached. The hottest and newest pages are never
     * touched, and any other topic is ignored.
     */
    private val accountObserver = object : AccountObserver {
        override fun onChange(topic: Topic, data: String?) {
            when (topic) {
                Topic.SIGN_IN -> {
                    if (allPageController.isAttached) allPageController.refresh()
                    if (collectionPageController.isAttached) collectionPageController.refresh()
                }
                Topic.SIGN_OUT -> {
                    if (allPageController.isAttached) allPageController.reset()
                    if (collectionPageController.isAttached) collectionPageController.reset()
                }
                Topic.TOKEN_REFRESHED -> {
                    if (allPageController.isAttached) allPageController.refresh()
                    if (collectionPageController.isAttached) collectionPageController.refresh()
                }
                else -> {}
            }
        }
    }

    private fun bindViews(view: View) {
        fakeToolBar = view.findViewById(R.id.fake_toolbar)
        appBar = view.findViewById(R.id.app_bar)
        vpBanner = view.findViewById(R.id.vp_banner)
        indicator = view.findViewById(R.id.indicator)
        ivSearch = view.findViewById(R.id.iv_search)
        tabLayout = view.findViewById(R.id.tab_layout)
        vpContent = view.findViewById(R.id.vp_content)
    }

    /**
     * The toolbar height is set to the status bar height so content begins below the status bar.
     * Nothing happens while the fragment has no context.
     */
    private fun setFakeToolbarHeight() {
        context?.let {
            val statusBarHeight = Bar.getStatusBarHeight(it)
            fakeToolBar.layoutParams.height = statusBarHeight
            fakeToolBar.requestLayout()
        }
    }

    private fun initAppBarListener() {
        // For example, with a totalScrollRange of 200, an offset of -180 gives 0.9 and keeps the
        // text dark, while -190 gives 0.95 and switches it to light.
        appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Dark status bar text while at most 90% of the app bar is scrolled away
            val dark = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange <= 0.9f
            // Offset callbacks arrive on every scroll frame, so the window is updated only when
            // the computed color differs from the stored one.
            if (statusBarTextDark != dark) {
                activity?.window?.let {
                    Bar.setStatusBarTextColor(it, dark)
                }
                statusBarTextDark = dark
            }
        }
    }

    /**
     * Stays empty until a banner load succeeds. While it is empty, onFragmentShow never triggers a
     * reload, and the failure path leaves it unchanged.
     */
    private var lastBannerDate = ""

    private fun initBanner() {
        // Acts as a one-shot listener that removes itself on its first call. It then makes the
        // banner as wide as its parent and as tall as that width plus the status bar height minus
        // 2dp, rounded by adding 0.5. For example, width 1080, status bar 72 and 2dp = 6 give
        // 1146.5, which truncates to 1146.
        vpBanner.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                vpBanner.removeOnLayoutChangeListener(this)
                (vpBanner.parent as? ViewGroup)?.let { parent ->
                    val lp = vpBanner.layoutParams
                    lp.width = parent.width
                    lp.height =
                        (parent.width + Bar.getStatusBarHeight(vpBanner.context) - dp2pxF(
                            2,
                            context
                        ) + 0.5F).toInt()
                    // Posting defers the relayout until after the layout pass that delivered this
                    // callback.
                    MainThread.postOnMainThread { vpBanner.requestLayout() }
                }
            }
        })

        setScrollingDuration(vpBanner, 600)

        loadBanner()
    }

    /**
     * The list order fixes the tab order: hottest, newest, all, collection. Tab titles come from
     * the first argument of each ViewPage once initTabLayout links the tabs.
     */
    private fun initContentPages() {
        pagerAdapter = SimplePagerAdapter(
            listOf(
                ViewPage(
                    getString(R.string.pangu_discovery_tab_hottest),
                    R.layout.page_discovery_hottest,
                    hottestPageController
                ),
                ViewPage(
                    getString(R.string.pangu_discovery_tab_newest),
                    R.layout.page_discovery_newest,
                    newestPageController
                ),
                ViewPage(
                    getString(R.string.pangu_discovery_tab_all),
                    R.layout.page_discovery_all,
                    allPageController
                ),
                ViewPage(
                    getString(R.string.pangu_discovery_tab_collection),
                    R.layout.page_discovery_collection,
                    collectionPageController
                )
            )
        )
        vpContent.adapter = pagerAdapter
        // The limit of 10 exceeds the four pages, so the pager keeps every page once it has been
        // created instead of destroying pages that scroll off screen.
        vpContent.offscreenPageLimit = 10
    }

    private fun initPageCollectListener() {
        // Each collect action on the "all" page is broadcast on CollectionEventBus, with no
        // payload passed from here.
        allPageController.setOnItemCollectListener {
            CollectionEventBus.sendItemCollectionStatusChangeEvent()
        }
    }

    /**
     * The four spans are created once and shared by every tab. Each selection change rebuilds the
     * tab title from its current text, so only the style changes: bold black when selected, normal
     * grey when not.
     */
    private fun initTabLayout() {
        val styleBoldSpan = StyleSpan(Typeface.BOLD)
        val colorSpanBold = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.CR_000000))
        val styleNormalSpan = StyleSpan(Typeface.NORMAL)
        val colorSpanNormal = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.CR_999999))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val styledTitle = SpannableString("${it.text}").apply {
                        setSpan(styleNormalSpan, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(colorSpanNormal, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    it.text = styledTitle
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val styledTitle = SpannableString("${it.text}").apply {
                        setSpan(styleBoldSpan, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(colorSpanBold, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    it.text = styledTitle
                }
            }
        })

        // Creates one tab per adapter page, so it needs the adapter set by initContentPages and
        // must run before the loop below.
        tabLayout.setupWithViewPager(vpContent)

        for (index in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(index)?.let {
                it.view.isLongClickable = false
                // tooltipText exists on View only from API 26, so older devices skip clearing it.
                if (Build.VERSION.SDK_INT >= 26) {
                    it.view.tooltipText = null
                }
            }
        }
    }

    /**
     * On success, the pages are a treemap page followed by one banner page per item in data.list;
     * a null list leaves only the treemap. The indicator is shown only with more than one page. On
     * failure, the banner shows just the treemap with the indicator hidden, and lastBannerDate
     * keeps its previous value.
     */
    private fun loadBanner() {
        WalletApiService.get()
            .getDiscoveryBannerData({ data ->
                lastBannerDate = getToday()
                val pages = ArrayList<ViewPage<*>>()
                pages.add(
                    ViewPage("", R.layout.page_discovery_banner_treemap, TreemapPageController())
                )
                data.list?.let { list ->
                    for (item in list) {
                        pages.add(
                            ViewPage("", R.layout.layout_item_discovery_banner, BannerPageController(item))
                        )
                    }
                }
                vpBanner.adapter = SimplePagerAdapter(pages)
                if (pages.size <= 1) {
                    indicator.visibility = View.GONE
                } else {
                    indicator.setupWithViewPager(vpBanner)
                    indicator.visibility = View.VISIBLE
                }
            }, {
                vpBanner.adapter = SimplePagerAdapter(
                    listOf(
                        ViewPage(
                            "",
                            R.layout.page_discovery_banner_treemap,
                            TreemapPageController()
                        )
                    )
                )
                indicator.visibility = View.GONE
            }, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_discovery, container, false
        )
    }

    /**
     * Unsubscribes the observer registered in onViewCreated, so account events stop reaching this
     * view's controllers once the view is gone.
     */
    override fun onDestroyView() {
        PanguAccount.unsubscribeAll(accountObserver)
        super.onDestroyView()
    }

    /**
     * Restores the status bar text color last chosen by the app bar listener each time this
     * fragment is shown.
     */
    override fun onFragmentShow(flag: Flag) {
        activity?.window?.let {
            Bar.setStatusBarTextColor(it, statusBarTextDark)
        }
        // Reload the banner when the day has changed since it was last loaded
        if (lastBannerDate.isNotEmpty() && lastBannerDate != getToday()) {
            loadBanner()
        }
    }

    /**
     * bindViews must run first because every later step reads its lateinit views. initContentPages
     * must precede initTabLayout, which links the tabs to vpContent's adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setFakeToolbarHeight()
        initAppBarListener()
        ivSearch.setOnClickListener {
            context?.let { c ->
                routeToSearch(c)
            }
        }
        initBanner()
        initPageCollectListener()
        initContentPages()
        initTabLayout()
        PanguAccount.subscribeAll(accountObserver)
    }

    companion object {
        const val TAG = "tag_home_collection"
    }
}
