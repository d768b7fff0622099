/*
 * Owns the guest screen's loading, error and content layouts and seven modules that each render
 * one part of it. attach must be called once with the inflated root before any other method. It
 * sets the lateinit views, registers every module with the ModuleHub, points each module at its
 * views or container, and hooks up the error view's reload button. After that, GuestDataLoader
 * switches states through the three show methods and passes the fetched summary to the modules
 * through setData. Each show method leaves exactly one of the three layouts visible.
 */
package com.bilibili.pangu.guest

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ModuleHub
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.data.VisitorSummaryData
import com.bilibili.pangu.guest.module.AssetModule
import com.bilibili.pangu.guest.module.EffectModule
import com.bilibili.pangu.guest.module.ManageModule
import com.bilibili.pangu.guest.module.RecordModule
import com.bilibili.pangu.guest.module.TabModule
import com.bilibili.pangu.guest.module.ToolbarModule
import com.bilibili.pangu.guest.module.UserModule
import com.bilibili.pangu.widget.PanguErrorView

class GuestViewController(private val activity: AppCompatActivity) {
    private lateinit var root: View
    private lateinit var layoutLoading: View
    private lateinit var layoutError: PanguErrorView
    private lateinit var layoutContent: View

    /**
     * The modules are created along with the controller but get no views until attachModules runs.
     */
    private val moduleHub = ModuleHub(activity)
    private val manageModule = ManageModule(activity)
    private val toolbarModule = ToolbarModule()
    private val effectModule = EffectModule()
    private val userModule = UserModule()
    private val tabModule = TabModule()
    private val assetModule = AssetModule(activity)
    private val recordModule = RecordModule(activity)

    /**
     * Read only when the error view is clicked, so a listener set after attach still takes effect.
     * It stays null until the loader binds.
     */
    private var reloadListener: (() -> Unit)? = null

    private fun registerModules() {
        moduleHub.registerModule(manageModule)
        moduleHub.registerModule(toolbarModule)
        moduleHub.registerModule(effectModule)
        moduleHub.registerModule(userModule)
        moduleHub.registerModule(tabModule)
        moduleHub.registerModule(assetModule)
        moduleHub.registerModule(recordModule)
    }

    /**
     * Must run after findViews, because effectModule receives layoutContent.
     */
    private fun attachModules() {
        toolbarModule.onAttach(root.findViewById(R.id.toolbar))
        effectModule.onAttach(layoutContent)
        userModule.onAttach(root.findViewById(R.id.visitor_top))
        tabModule.onAttach(root.findViewById(R.id.main_scroll))
        // The asset and record modules are both given the same container id.
        assetModule.onAttach(R.id.fragment_id)
        recordModule.onAttach(R.id.fragment_id)
    }

    private fun findViews() {
        layoutLoading = root.findViewById(R.id.layout_loading)
        layoutError = root.findViewById(R.id.layout_error)
        layoutContent = root.findViewById(R.id.layout_content)
    }

    private fun setupStatusBar() {
        Bar.transparentStatusBar(activity.window)
        Bar.transparentNavigationBar(activity.window)

        Bar.fixStatusBarMargin(layoutLoading, layoutError)
    }

    private fun setupReloadListener() {
        layoutError.setOnReloadClickListener {
            reloadListener?.invoke()
        }
    }

    fun attach(root: View) {
        this.root = root

        registerModules()
        // findViews has to come before setupStatusBar and setupReloadListener, which use the
        // lateinit layouts.
        findViews()
        attachModules()
        setupStatusBar()
        setupReloadListener()
    }

    /**
     * A null message skips the toast, but the activity is finished either way.
     */
    fun onParamsError(message: String?) {
        if (message != null) {
            PanguToast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
        activity.finish()
    }

    /**
     * assetModule is not called when assetInfo is null. The user, tab and record modules render on
     * every call.
     */
    fun setData(data: VisitorSummaryData, address: String) {
        userModule.render(data.toUserVM(), address)
        tabModule.render(data.toTabVM())
        data.assetInfo?.let { assetModule.render(it, address) }
        recordModule.render(address)
    }

    fun setOnReloadClickListener(listener: () -> Unit) {
        reloadListener = listener
    }

    fun showContent() {
        layoutLoading.visibility = View.GONE
        layoutError.hide()
        layoutContent.visibility = View.VISIBLE
    }

    fun showError() {
        layoutLoading.visibility = View.GONE
        layoutError.show()
        layoutContent.visibility = View.GONE
    }

    fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
        layoutError.hide()
        layoutContent.visibility = View.GONE
    }
}
