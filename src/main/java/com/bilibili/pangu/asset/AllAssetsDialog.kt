/*
 * A bottom dialog that shows one series of a user's assets, loads them page by page from
 * WalletApiService, and lets the user switch series from a foldable list. setData stores the
 * account, loads the series list that drives the title arrow, and selects the given series.
 * Selecting a series clears the asset section and loads its first page. anchorId and hasMore hold
 * the paging state. The series panel animates between zero and its measured height using two
 * animators built after its first layout.
 */
package com.bilibili.pangu.asset

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.data.UserAssetsByItem
import com.bilibili.pangu.madoka.impl.SecondSection
import com.bilibili.pangu.madoka.section.SectionGroup
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguErrorView

class AllAssetsDialog(context: Context) :
    PanguBottomDialog(context, R.layout.dialog_all_assets) {

    private val titleView: PanguTextView = findViewById(R.id.second_title)
    private val assetList: RecyclerView = findViewById(R.id.second_rv)
    private val swipeLayout: SwipeLoadingLayout = findViewById(R.id.second_swipe)
    private val closeButton: ImageView = findViewById(R.id.second_close)
    private val errorView: PanguErrorView = findViewById(R.id.layout_error)
    internal val seriesContainer = findViewById<View>(R.id.container_series)
    private val seriesList: RecyclerView = findViewById(R.id.rv_series)
    private val seriesAdapter: AssetsSeriesAdapter = AssetsSeriesAdapter()
    
    /**
     * The series being shown; if it is null, requests send an empty item id.
     */
    private var selectedItem: UserAssetItems.UserItem? = null
    private var itemClickListener: ((UserAssetsByItem.AssetItem) -> Unit)? = null

    private lateinit var sectionGroup: SectionGroup
    private var secondSection: SecondSection? = null

    /**
     * True means the series panel should be hidden. It is set true at the end of init and flipped
     * only by toggleSeriesFold, which also picks the arrow icon from it.
     */
    private var folded: Boolean = false

    /**
     * Cursor returned by the last successful page. Null means no page has loaded yet, and
     * onFailure relies on that to decide whether to show the error view.
     */
    private var anchorId: String? = null
    /**
     * Once this is false, loadAssets returns at once until resetAssets sets it true again.
     */
    private var hasMore: Boolean = true

    private var accountId: String? = null

    /**
     * Half the screen width left over beside a 347dp column, in pixels. For example, a 1080px
     * screen at density 3 gives (1080 - 1041) / 2 = 19.
     */
    private fun computeSpacing(): Int {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        return (screenWidth - dp2px(347, context)) / 2
    }

    private fun setupNavigationBar() {
        window?.let {
            Bar.transparentNavigationBar(it)
            Bar.paddingByNavBar(findViewById(R.id.root))
        }
    }

    private fun setupSeriesViews() {
        setupSeriesRecycler()
        setupSeriesFold()
    }

    private fun setupSeriesFold() {
        // The listener removes itself on the first layout, so both animators are built once, from
        // the container's height at that moment.
        seriesContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                seriesContainer.removeOnLayoutChangeListener(this)
                val foldedHeight = seriesContainer.height
                // Expanding makes the container visible when it starts, then grows it from 0 to
                // the measured height by setting layoutParams.height on every frame.
                expandAnimator = ValueAnimator.ofInt(0, foldedHeight)
                expandAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        seriesContainer.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
                expandAnimator?.addUpdateListener {
                    val height = it.animatedValue as Int
                    seriesContainer.layoutParams.height = height
                    seriesContainer.requestLayout()
                }
                expandAnimator?.duration = 300

                // Folding shrinks the container to 0 over the same 300 ms and sets it to INVISIBLE
                // only when the animation ends.
                foldAnimator = ValueAnimator.ofInt(foldedHeight, 0)
                foldAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        seriesContainer.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
                foldAnimator?.addUpdateListener {
                    val height = it.animatedValue as Int
                    seriesContainer.layoutParams.height = height
                    seriesContainer.requestLayout()
                }
                foldAnimator?.duration = 300
            }
        })
    }

    private fun setupSeriesRecycler() {
        seriesList.adapter = seriesAdapter
        seriesList.layoutManager = LinearLayoutManager(context)
        // Tapping a series toggles the panel and then reloads assets for it. If an animation is
        // running the toggle is skipped, but the series is still selected.
        seriesAdapter.setOnItemClickListener {
            toggleSeriesFold()
            selectItem(it)
        }
    }

    /**
     * Both stay null until the series container's first layout. A toggle before then only flips
     * folded and the arrow.
     */
    private var expandAnimator: ValueAnimator? = null
    private var foldAnimator: ValueAnimator? = null

    init {
        setupNavigationBar()
        // The group is attached to the RecyclerView before onStart registers the section and the
        // spacing decoration.
        sectionGroup = SectionGroup()
        sectionGroup.onAttach(assetList)
        secondSection = SecondSection {
            itemClickListener?.invoke(it)
        }
        sectionGroup.setItemDecoration(SpaceItemDecoration(computeSpacing()))
        sectionGroup.onStart(context, arrayListOf(secondSection))
        // Load-more goes through loadAssets, which does nothing once hasMore is false.
        swipeLayout.setOnLoadMoreListener { loadAssets() }

        closeButton.setOnClickListener { dismiss() }
        setupSeriesViews()
        // Retries with the current anchor. After a first-page failure anchorId is still null, so
        // the first page is requested again.
        errorView.setOnReloadClickListener {
            errorView.hide()
            loadAssets()
        }
        // 默认折叠
        folded = true
    }

    /**
     * Asks for the page after anchorId for the current account and series, sending any null value
     * as an empty string. On success it stores the next anchor, binds the page, refreshes the
     * group, and shows the end footer once hasMore is false. On failure it only stops the loading
     * state, and the error view appears only while anchorId is null.
     */
    private fun loadAssets() {
        if (!hasMore) {
            return
        }
        WalletApiService.get().getAssetsByItem(
            accountId.orEmpty(),
            selectedItem?.itemId.orEmpty(),
            anchorId.orEmpty(),
            onSuccess = {
                anchorId = it.anchorId
                hasMore = it.hasMore
                secondSection?.bindData(it)
                sectionGroup.refresh()
                swipeLayout.setLoadingMore(false)
                if (!hasMore) {
                    swipeLayout.showEnd(true)
                }
            },
            onFailure = {
                swipeLayout.setLoadingMore(false)
                // 仅当第一页加载出错时才展示出错页面
                if (anchorId == null) {
                    errorView.show()
                }
            }
        )
    }

    /**
     * Fills the series list and sets up the title. With zero or one series, or on failure, the
     * arrow is removed and the title cannot be clicked. Otherwise the arrow follows folded and a
     * tap toggles the panel.
     */
    private fun loadSeries() {
        WalletApiService.get()
            .getUserItemList(
                accountId.orEmpty(),
                onSuccess = {
                    seriesAdapter.setData(it.items)
                    // 当只有一个系列时隐藏箭头
                    if (it.items.size <= 1) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        titleView.setOnClickListener(null)
                        titleView.isClickable = false
                    } else {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            if (folded) R.drawable.ic_fold else R.drawable.ic_unfold,
                            0
                        )
                        titleView.setOnClickListener { toggleSeriesFold() }
                    }
                },
                onFailure = {
                    // 无法获取系列列表，隐藏箭头
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    titleView.setOnClickListener(null)
                    titleView.isClickable = false
                }
            )
    }

    /**
     * 清空资产数据
     */
    private fun resetAssets() {
        // Paging is reset so the next loadAssets starts from the first page and is not blocked by
        // an earlier end of list.
        hasMore = true
        anchorId = null
        secondSection?.clearData()
        sectionGroup.refresh()
        // Load-more is turned back on, since the new series may have more pages.
        swipeLayout.enableLoadMore(true)
    }

    /**
     * selectedItem is set before resetAssets and loadAssets, so the request carries the new item
     * id.
     */
    private fun selectItem(item: UserAssetItems.UserItem) {
        this.selectedItem = item
        resetAssets()
        titleView.text = item.itemName
        loadAssets()
    }

    /**
     * 展开/折叠系列列表
     */
    private fun toggleSeriesFold() {
        // Taps during an animation are ignored, so folded cannot flip while the panel is still
        // moving the other way.
        if (expandAnimator?.isRunning == true || foldAnimator?.isRunning == true) {
            return
        }
        folded = !folded
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (folded) R.drawable.ic_fold else R.drawable.ic_unfold,
            0
        )
        // folded has just been flipped: true means the panel was open and now shrinks, false means
        // it grows.
        if (folded) {
            foldAnimator?.start()
        } else {
            expandAnimator?.start()
        }
    }

    /**
     * 设置展示分组及对应展示的资产
     */
    fun setData(accountId: String, item: UserAssetItems.UserItem) {
        // The account is stored first because the series request and the asset request both read
        // it.
        this.accountId = accountId
        loadSeries()
        selectItem(item)
    }

    fun setOnItemClickListener(listener: (UserAssetsByItem.AssetItem) -> Unit) {
        // Read at click time through itemClickListener, so it can be set before or after setData.
        this.itemClickListener = listener
    }
}
