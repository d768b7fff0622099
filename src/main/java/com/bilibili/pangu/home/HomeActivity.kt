/*
 * Hosts the home screen: it lays out the page, makes the system bars transparent, wires the
 * account, sidebar, toolbar and page controllers, and picks one of three pages. The page id comes
 * from saved state when the activity is recreated and from the launching intent otherwise, and
 * defaults to main. onNewIntent switches pages for later intents, and onSaveInstanceState writes
 * the current page back under the same key. Activity and permission results go to the account
 * controller. onResume gives the pending-scheme handler a chance to act every time the activity
 * returns to the front.
 */
package com.bilibili.pangu.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.home.sidebar.SidebarController
import com.bilibili.pangu.home.toolbar.HomeToolbarController

class HomeActivity : BaseAppCompatActivity() {

    /**
     * KEY_PAGE_ID is used both as the intent extra and as the saved-state key. Each page id maps
     * to one HomePageController select method.
     */
    companion object {
        const val KEY_PAGE_ID = "key_page_id"
        const val PAGE_ID_MAIN = "page_id_main"
        const val PAGE_ID_DISCOVERY = "page_id_discovery"
        const val PAGE_ID_USER = "page_id_user"
    }

    /**
     * Used only to defer the first page selection. onDestroy clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val accountController = AccountController()
    /**
     * Built at construction with this activity and the fragment container id. It is not usable
     * until bindPageController runs in onCreate.
     */
    private val homePageController: HomePageController =
        HomePageController(this, R.id.fragment_container)
    private val toolbarController = HomeToolbarController()
    private val sidebarController = SidebarController()
    /**
     * Holds accountController before that controller is bound. Its only use here is in onResume,
     * which comes after onCreate's bind.
     */
    private val pendingSchemeHandler = PendingSchemeHandler(this, accountController)

    private lateinit var bottomNavigationBar: HomeNavigationBar

    private fun bindViews() {
        bottomNavigationBar = findViewById(R.id.bottom_nav_bar)
    }

    private fun bindPageController() {
        homePageController.bind(
            bottomNavigationBar,
            accountController,
            sidebarController,
            toolbarController
        )
    }

    private fun bindSidebar() {
        sidebarController.bind(this)
    }

    /**
     * Saved state wins over the intent. For example, a recreated activity whose bundle lacks the
     * key opens main even if the intent asked for "page_id_user". An id outside the three
     * constants matches no branch, so no page is selected.
     */
    private fun selectInitialPage(savedInstanceState: Bundle?) {
        val pageId = if (savedInstanceState == null) {
            intent.getStringExtra(KEY_PAGE_ID)
        } else {
            savedInstanceState.getString(KEY_PAGE_ID)
        } ?: PAGE_ID_MAIN

        // Posting runs the selection after onCreate returns rather than during it.
        handler.post {
            when (pageId) {
                PAGE_ID_MAIN -> {
                    homePageController.selectMain()
                }

                PAGE_ID_DISCOVERY -> {
                    homePageController.selectCollection()
                }

                PAGE_ID_USER -> {
                    homePageController.selectUser()
                }
            }
        }
    }

    private fun setupSystemBars() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        // Needs bottomNavigationBar, so bindViews must run before setupSystemBars.
        Bar.fixNavBarMargin(bottomNavigationBar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        accountController.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        bindViews()
        setupSystemBars()

        accountController.bind(this)
        bindSidebar()
        bindPageController()

        selectInitialPage(savedInstanceState)
    }

    override fun onDestroy() {
        // Drops a selection that is still queued so it cannot run after teardown.
        handler.removeCallbacksAndMessages(null)

        accountController.release()
        toolbarController.release()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike the first selection, this runs at once and has no default. A missing or unknown
        // id leaves the current page as it is.
        intent?.getStringExtra(KEY_PAGE_ID)?.let {
            when (it) {
                PAGE_ID_MAIN -> homePageController.selectMain()
                PAGE_ID_DISCOVERY -> homePageController.selectCollection()
                PAGE_ID_USER -> homePageController.selectUser()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        accountController.onRequestPermissionsResult(requestCode)
    }

    override fun onResume() {
        super.onResume()

        pendingSchemeHandler.checkAndHandle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Map the selected fragment tag back to a page id so it can be restored
        val pageId = when (homePageController.currentSelectedTag) {
            "tag_home_main" -> PAGE_ID_MAIN
            "tag_home_collection" -> PAGE_ID_DISCOVERY
            "tag_home_user" -> PAGE_ID_USER
            else -> null
        }
        pageId?.let {
            outState.putString(KEY_PAGE_ID, it)
        }

        super.onSaveInstanceState(outState)
    }
}
