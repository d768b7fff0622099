/*
 * Shows the asset list fragment in the container given to onAttach, both at attach and on each
 * ShowAssetsMessage. Each show hides the other fragments, reuses the tagged fragment or adds a new
 * one, and commits at once. The first ListFragment obtained is cached, set to route a clicked
 * item's holdId to detail, and has its rv padded for the navigation bar.
 */
package com.bilibili.pangu.guest.module

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bilibili.base.MainThread
import com.bilibili.pangu.R
import com.bilibili.pangu.asset.ListFragment
import com.bilibili.pangu.base.module.FragmentModule
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.FragmentHelperKt.hideAll
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.guest.message.ShowAssetsMessage
import kotlin.properties.Delegates

class AssetModule(activity: FragmentActivity) : FragmentModule(activity) {
    private val fragmentManager = activity.supportFragmentManager

    private var listFragment: ListFragment? = null

    /**
     * Set in onAttach; Delegates.notNull throws if it is read before then.
     */
    private var fragmentContainerId by Delegates.notNull<Int>()

    private fun showListFragment() {
        fragmentManager.beginTransaction().run {
            setCustomAnimations(0, 0, 0, 0)
            hideAll(this, fragmentManager)

            var fragment = fragmentManager.findFragmentByTag("list_page")
            if (fragment != null) {
                show(fragment)
            } else {
                fragment = ListFragment()
                add(fragmentContainerId, fragment, "list_page")
            }

            // The commit is synchronous, so the tagged fragment exists before it is cached below.
            commitNowAllowingStateLoss()
            if (listFragment == null) {
                listFragment = fragment as? ListFragment
                listFragment?.setOnItemClickListener {
                    routeToDetail(activity, it.holdId)
                }
                MainThread.postOnMainThread {
                    listFragment?.view?.findViewById<View>(R.id.rv)?.let {
                        Bar.paddingByNavBar(it)
                    }
                }
            }
        }
    }

    override fun onAttach(containerId: Int) {
        fragmentContainerId = containerId

        registerMessageReceiver(ShowAssetsMessage::class) {
            showListFragment()
        }

        showListFragment()
    }

    override fun onDetach() {
    }

    fun render(assets: UserAssetItems, currentAddress: String) {
        // Does nothing until showListFragment has cached a ListFragment.
        listFragment?.setShowData(assets, currentAddress)
    }
}
