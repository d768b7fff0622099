/*
 * Hosts the avatar-change flow: it registers a change page and an avatar-list page with a
 * PageManager and opens the change page first. Both pages' back buttons call onBackPressed. While
 * the list page is current, back returns to the change page instead of closing the activity. The
 * change page's asset-avatar button is what opens the list page.
 */
package com.bilibili.pangu.avatar

import android.os.Bundle
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.support.PageManager

class AvatarChangeActivity : BaseAppCompatActivity() {

    private var pageManager: PageManager? = null
    private var avatarListFragment: AvatarListFragment? = null
    private var avatarChangeFragment: AvatarChangeFragment? = null

    private fun initPages() {
        pageManager = PageManager(
            R.id.fragment_id,
            supportFragmentManager
        ).apply {
            addPage(AvatarChangeFragment.PAGE_TAG, AvatarChangeFragment::class.java, null)
            addPage("avatar_list", AvatarListFragment::class.java, null)

            // Both fragments are fetched here so listeners can be attached now; if the returned
            // page is not the expected type, the cast gives null and the safe calls below skip it.
            avatarListFragment = createPageNotOpen("avatar_list") as? AvatarListFragment
            avatarChangeFragment = openPage(AvatarChangeFragment.PAGE_TAG) as? AvatarChangeFragment
        }

        // Both pages share one lambda, so either back button goes through the sub-page rule in
        // onBackPressed.
        val onBackClickListener: () -> Unit = {
            onBackPressed()
        }
        avatarChangeFragment?.setOnBackClickListener(onBackClickListener)
        avatarListFragment?.setOnBackClickListener(onBackClickListener)

        avatarChangeFragment?.setOnUseAssetAvatarClickListener {
            pageManager?.openPage("avatar_list")
        }
    }

    override fun onBackPressed() {
        val currPage = pageManager?.getCurrentPage()
        // The avatar list is a sub page: going back returns to the change page
        if (currPage is AvatarListFragment) {
            pageManager?.openPage(AvatarChangeFragment.PAGE_TAG)
            return
        }

        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_layout)
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.paddingByNavBar(findViewById(R.id.root))
        // initPages must run after setContentView, because the PageManager is given
        // R.id.fragment_id from that layout.
        initPages()
    }
}
