/*
 * Builds and drives the asset detail screen. attach wires the root view to display modules
 * registered with a ModuleHub, and the loader then switches between loading, error and content
 * layouts and passes the fetched data to each module. attach must run before any show or setData
 * call, because those read lateinit views. The bottom function module is created only in setData,
 * and only when the asset owner's uid equals PanguAccount.getMid().
 */
package com.bilibili.pangu.detail

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.module.ModuleHub
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.detail.module.BottomFunctionModule
import com.bilibili.pangu.detail.module.HeadModule
import com.bilibili.pangu.detail.module.InformationModule
import com.bilibili.pangu.detail.module.IntroductionModule
import com.bilibili.pangu.detail.module.ManageModule
import com.bilibili.pangu.detail.module.PropertiesModule
import com.bilibili.pangu.detail.module.ToolbarModule
import com.bilibili.pangu.widget.PanguErrorView

class DetailViewController(private val activity: AppCompatActivity) {

    /**
     * Every module is registered here, including the bottom one that is added later in
     * initBottomFunction.
     */
    private val moduleHub = ModuleHub(activity)
    private val manageModule = ManageModule(activity)
    private val toolbarModule = ToolbarModule(activity)
    private val headModule = HeadModule(activity)
    private val propertiesModule = PropertiesModule(activity)
    private val informationModule = InformationModule(activity)
    private val introductionModule = IntroductionModule(activity)

    // Only created when the current user owns the asset
    private var bottomFunctionModule: BottomFunctionModule? = null

    private lateinit var rootView: View
    private lateinit var layoutLoading: View
    private lateinit var layoutError: PanguErrorView
    private lateinit var layoutContent: View
    private lateinit var contentContainer: ViewGroup

    /**
     * Kept apart from the error view so that its click handler, bound once in attach, can forward
     * to whatever listener the loader sets later; clicks do nothing while this is null.
     */
    private var reloadListener: (() -> Unit)? = null

    /**
     * Order matters: findViews must come before paddingLoadingBottom, bindErrorReload and
     * attachModules, which all read the lateinit views, and modules are registered before their
     * views are created.
     */
    fun attach(rootView: View) {
        this.rootView = rootView
        setTransparentBars()
        registerModules()
        findViews()
        paddingLoadingBottom()
        bindErrorReload()
        attachModules()
        bindTransparentScroll()
    }

    fun finish(message: String?) {
        // The toast appears only for a non-null message; the activity closes either way.
        message?.let { activity.showPanguToast(it) }
        activity.finish()
    }

    fun setData(holdId: String, data: AssetDetailData) {
        manageModule.holdData(holdId, data)
        // Download is offered only when nftShowType is 1; any other value hides it, as do the
        // loading and error states.
        toolbarModule.showDownload(data.nftShowType == 1)
        headModule.render(data)
        propertiesModule.render(TransformKt.toPropertiesVM(data))
        informationModule.render(TransformKt.toInformationVM(data))
        introductionModule.render(TransformKt.toIntroductionVM(data))
        // A null ownerInfo gives a null uid, which takes the non-owner branch unless getMid() also
        // returns null.
        if (data.ownerInfo?.uid == PanguAccount.getMid()) {
            initBottomFunction()
            bottomFunctionModule?.setTradeInfo(data.trade)
            bottomFunctionModule?.setAvailableScenes(data.availableScenes)
        } else {
            // With no bottom bar, the content container itself takes the navigation-bar padding
            // under the transparent bars set in attach.
            Bar.paddingByNavBar(contentContainer)
        }
    }

    fun setIsInTransfer() {
        manageModule.setIsInTransfer()
        // For non-owners the module is null, so only the manage module is updated.
        bottomFunctionModule?.setIsInTransfer()
    }

    fun setOnReloadClickListener(listener: () -> Unit) {
        reloadListener = listener
    }

    fun setTransferToAddress(address: String) {
        manageModule.setTransferToAddress(address)
    }

    fun showContent() {
        layoutLoading.visibility = View.GONE
        layoutError.hide()
        layoutContent.visibility = View.VISIBLE
    }

    /**
     * Each of the three state methods sets all three layouts, so exactly one is visible whatever
     * the previous state; only setData turns download back on.
     */
    fun showError() {
        layoutLoading.visibility = View.GONE
        layoutError.show()
        layoutContent.visibility = View.GONE
        toolbarModule.showDownload(false)
    }

    fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
        layoutError.hide()
        layoutContent.visibility = View.GONE
        toolbarModule.showDownload(false)
    }

    private fun setTransparentBars() {
        Bar.transparentStatusBar(activity.window)
        Bar.transparentNavigationBar(activity.window)
    }

    private fun registerModules() {
        moduleHub.registerModule(manageModule)
        moduleHub.registerModule(toolbarModule)
        moduleHub.registerModule(headModule)
        moduleHub.registerModule(propertiesModule)
        moduleHub.registerModule(informationModule)
        moduleHub.registerModule(introductionModule)
    }

    private fun findViews() {
        layoutLoading = rootView.findViewById(R.id.layout_loading)
        layoutError = rootView.findViewById(R.id.layout_error)
        layoutContent = rootView.findViewById(R.id.layout_content)
        contentContainer = rootView.findViewById(R.id.content_container)
    }

    private fun paddingLoadingBottom() {
        Bar.paddingByNavBar(layoutLoading.findViewById(R.id.fake_bottom_container))
    }

    private fun bindErrorReload() {
        layoutError.setOnReloadClickListener { reloadListener?.invoke() }
    }

    private fun attachModules() {
        attachToolbarModule()
        attachContentModules()
    }

    /**
     * The view is created against its container, added, and then handed to onAttach; the bottom
     * and content modules follow the same create, add, attach order.
     */
    private fun attachToolbarModule() {
        val container = rootView.findViewById<ViewGroup>(R.id.toolbar_container)
        val view = toolbarModule.onCreateView(container)
        container.addView(view)
        toolbarModule.onAttach(view)
    }

    private fun initBottomFunction() {
        val module = BottomFunctionModule(activity)
        bottomFunctionModule = module
        moduleHub.registerModule(module)
        attachBottomFunction()
    }

    /**
     * With a module, the navigation-bar padding goes on the module's own view; without one, it
     * goes on the empty container.
     */
    private fun attachBottomFunction() {
        val container = rootView.findViewById<ViewGroup>(R.id.bottom_container)
        val module = bottomFunctionModule
        if (module == null) {
            Bar.paddingByNavBar(container)
        } else {
            val view = module.onCreateView(container)
            container.addView(view)
            module.onAttach(view)
            Bar.paddingByNavBar(view)
        }
    }

    /**
     * All four views are added, in head, properties, information, introduction order, before any
     * onAttach, so each module's view is already in the container when it attaches.
     */
    private fun attachContentModules() {
        val headView = headModule.onCreateView(contentContainer)
        val propertiesView = propertiesModule.onCreateView(contentContainer)
        val informationView = informationModule.onCreateView(contentContainer)
        val introductionView = introductionModule.onCreateView(contentContainer)
        contentContainer.addView(headView)
        contentContainer.addView(propertiesView)
        contentContainer.addView(informationView)
        contentContainer.addView(introductionView)
        headModule.onAttach(headView)
        propertiesModule.onAttach(propertiesView)
        informationModule.onAttach(informationView)
        introductionModule.onAttach(introductionView)
    }

    /**
     * Runs last in attach, after the content modules are already inside the scroll view.
     */
    private fun bindTransparentScroll() {
        val scrollView = rootView.findViewById<NestedScrollView>(R.id.scroll_view)
        toolbarModule.handleTransparent(scrollView)
    }
}
