/*
 * Shows the record fragment in the container given to onAttach, but only when a ShowRecordMessage
 * arrives; attaching alone shows nothing. Each show hides the other fragments, reuses the tagged
 * fragment or adds a new one, and commits at once. The address from render is kept so the first
 * RecordFragment cached can be given it, and later renders go straight to that fragment.
 */
package com.bilibili.pangu.guest.module

import androidx.fragment.app.FragmentActivity
import com.bilibili.base.MainThread
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.FragmentModule
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.FragmentHelperKt.hideAll
import com.bilibili.pangu.guest.message.ShowRecordMessage
import com.bilibili.pangu.record.RecordFragment
import kotlin.properties.Delegates

class RecordModule(activity: FragmentActivity) : FragmentModule(activity) {
    private val fragmentManager = activity.supportFragmentManager

    private var recordFragment: RecordFragment? = null

    /**
     * Kept so that an address rendered before the fragment exists still reaches it when it is
     * first cached.
     */
    private var currentAddress: String? = null

    private var fragmentContainerId by Delegates.notNull<Int>()

    private fun showRecordFragment() {
        fragmentManager.beginTransaction().run {
            setCustomAnimations(0, 0, 0, 0)
            hideAll(this, fragmentManager)

            var fragment = fragmentManager.findFragmentByTag("RecordFragment")
            if (fragment != null) {
                show(fragment)
            } else {
                fragment = RecordFragment()
                add(fragmentContainerId, fragment, "RecordFragment")
            }

            commitNowAllowingStateLoss()
            if (recordFragment == null) {
                // If a non-RecordFragment is under the tag, this stays null, so the next show
                // retries the caching.
                recordFragment = fragment as? RecordFragment
                recordFragment?.setCurrentAddress(currentAddress)
                // Posted to the main thread; if the view or swipe layout is missing, no padding is
                // applied.
                MainThread.postOnMainThread {
                    recordFragment?.view?.findViewById<SwipeLoadingLayout>(R.id.swipe_loading_layout)
                        ?.let {
                            Bar.paddingByNavBar(it.loadMoreView.view)
                            Bar.paddingByNavBar(it.endView.view)
                        }
                }

            }
        }
    }

    override fun onAttach(containerId: Int) {
        fragmentContainerId = containerId

        registerMessageReceiver(ShowRecordMessage::class) {
            showRecordFragment()
        }
    }

    override fun onDetach() {
    }

    fun render(currentAddress: String?) {
        this.currentAddress = currentAddress
        recordFragment?.setCurrentAddress(currentAddress)
    }
}
