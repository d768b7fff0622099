/*
 * Drives the home screen's three tabs: bind connects the navigation bar's tag callback to the show
 * methods, which switch fragments inside containerId by hiding the other tabs and then showing or
 * adding the fragment with that tag. The main and collection tabs need login; without it, login
 * starts and the user tab is selected instead. currentSelectedTag records the last tab actually
 * shown. Each fragment field gets its controllers once, on its first show, so bind must run before
 * any show call.
 */
package com.bilibili.pangu.home

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.utils.post
import com.bilibili.pangu.home.discovery.DiscoveryFragment
import com.bilibili.pangu.home.main.MainFragment
import com.bilibili.pangu.home.sidebar.ISidebarController
import com.bilibili.pangu.home.toolbar.HomeToolbarController
import com.bilibili.pangu.home.user.UserFragment

internal class HomePageController(
    private val activity: FragmentActivity,
    @IdRes private val containerId: Int
) {

    private val fragmentManager = activity.supportFragmentManager

    private var navigationBar: HomeNavigationBar? = null
    private lateinit var accountController: IAccountController
    private lateinit var sidebarController: ISidebarController
    private lateinit var toolbarController: HomeToolbarController
    /**
     * Set only after a tab is really shown, so a login redirect leaves it at the user tab rather
     * than the tapped one.
     */
    var currentSelectedTag: String? = null
        private set

    private var mainFragment: MainFragment? = null
    private var discoveryFragment: DiscoveryFragment? = null
    private var userFragment: UserFragment? = null

    fun bind(
        navigationBar: HomeNavigationBar,
        accountController: IAccountController,
        sidebarController: ISidebarController,
        toolbarController: HomeToolbarController
    ) {
        this.navigationBar = navigationBar
        this.accountController = accountController
        this.sidebarController = sidebarController
        this.toolbarController = toolbarController

        // This also fires for programmatic selection, because selectItem performs a click on the
        // bar's icon.
        navigationBar.setOnItemSelectListener { identity ->
            when (identity) {
                "tag_home_main" -> {
                    if (!PanguAccount.isLogin()) {
                        accountController.login()
                        // Re-entrant: when a logged-out user taps main, selectUser makes the bar
                        // click its user icon. This listener then runs again with "tag_home_user",
                        // showUser runs, and the tag becomes the user tab, overriding main's
                        // selection.
                        selectUser()
                    } else {
                        showMain()
                        // The tag is compared before it is updated, so tapping main while main is
                        // already current reloads it instead of only showing it again.
                        if (identity == currentSelectedTag) {
                            mainFragment?.refresh()
                        }
                        currentSelectedTag = identity
                    }
                }
                "tag_home_collection" -> {
                    if (!PanguAccount.isLogin()) {
                        accountController.login()
                        selectUser()
                    } else {
                        showCollection()
                        currentSelectedTag = identity
                    }
                }
                "tag_home_user" -> {
                    showUser()
                    currentSelectedTag = identity
                }
            }
        }

        // Registration is deferred through post rather than done inline; a sidebar item click
        // switches back to the main tab unless it is already current.
        post {
            sidebarController.addOnItemClickListener {
                if (currentSelectedTag != "tag_home_main") {
                    selectMain()
                }
            }
        }

        toolbarController.init(sidebarController)
    }

    fun selectCollection() {
        selectNavigationItem("tag_home_collection")
    }

    fun selectMain() {
        selectNavigationItem("tag_home_main")
    }

    fun selectUser() {
        selectNavigationItem("tag_home_user")
    }

    /**
     * Does nothing until bind has stored the bar.
     */
    private fun selectNavigationItem(identity: String) {
        navigationBar?.selectItem(identity)
    }

    internal fun showMain() {
        val transaction = fragmentManager.beginTransaction()
        // Zero animation resources make the tab switch instant.
        transaction.setCustomAnimations(0, 0, 0, 0)
        // 隐藏另外两个tab对应的Fragment
        discoveryFragment?.let { transaction.hide(it) }
        userFragment?.let { transaction.hide(it) }
        // 显示 本页面（主页） 对应的 Fragment
        var fragment = fragmentManager.findFragmentByTag("tag_home_main")
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            fragment = MainFragment()
            transaction.add(containerId, fragment, "tag_home_main")
        }
        // Commits synchronously, so the fragment is added before it receives its controllers
        // below.
        transaction.commitNowAllowingStateLoss()
        // Runs only while the field is null, so a fragment found by tag is wired here too.
        // sidebarController and toolbarController are lateinit, so this step needs bind first.
        if (mainFragment == null) {
            mainFragment = fragment as? MainFragment
            mainFragment?.setSidebarController(sidebarController)
            mainFragment?.setToolbarController(toolbarController)
            mainFragment?.ready()
        }
    }

    internal fun showCollection() {
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, 0, 0, 0)
        // 隐藏另外两个tab对应的Fragment
        mainFragment?.let { transaction.hide(it) }
        userFragment?.let { transaction.hide(it) }
        // 显示 本页面（发现） 对应的 Fragment
        var fragment = fragmentManager.findFragmentByTag("tag_home_collection")
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            fragment = DiscoveryFragment()
            transaction.add(containerId, fragment, "tag_home_collection")
        }
        transaction.commitNowAllowingStateLoss()
        if (discoveryFragment == null) {
            discoveryFragment = fragment as? DiscoveryFragment
        }
    }

    internal fun showUser() {
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, 0, 0, 0)
        // 隐藏另外两个tab对应的Fragment
        mainFragment?.let { transaction.hide(it) }
        discoveryFragment?.let { transaction.hide(it) }
        // 显示 本页面（我的） 对应的 Fragment
        var fragment = fragmentManager.findFragmentByTag("tag_home_user")
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            fragment = UserFragment()
            transaction.add(containerId, fragment, "tag_home_user")
        }
        transaction.commitNowAllowingStateLoss()
        if (userFragment == null) {
            userFragment = fragment as? UserFragment
            // accountController is lateinit and set in bind, so calling showUser before bind
            // throws here.
            userFragment?.setAccountController(accountController)
            userFragment?.refresh()
        }
    }
}
