/*
 * Keeps every bound HomeToolbar in step with a polled unread-message count and a cached list of
 * search hints. onShow starts or resumes the one-minute notification poll on a main-thread Handler
 * and may fetch new hints. onHide only removes the pending poll, and release cancels a request
 * still in flight. init must be called before a bound toolbar's menu is clicked, because the menu
 * callback reads the lateinit sidebar controller.
 */
package com.bilibili.pangu.home.toolbar

import android.os.Handler
import android.os.Looper
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.home.sidebar.ISidebarController
import com.bilibili.pangu.net.WalletApiService

class HomeToolbarController {

    private val toolbars = mutableListOf<HomeToolbar>()
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var sidebarController: ISidebarController

    /**
     * Zero means no poll has run yet, so the next show refreshes at once.
     */
    private var lastNotificationTime = 0L
    private var notificationRequest: PanguRequest? = null
    private val refreshRunnable = Runnable { refreshNotification() }
    /**
     * Cached so that a toolbar bound later starts with the same dot state as the others.
     */
    private var unreadCount: Long = 0

    // Fetches the unread count and polls again after one minute
    private fun refreshNotification() {
        cancelNotificationRequest()
        notificationRequest = WalletApiService.get().getNewMessage({ newMessage ->
            unreadCount = newMessage.unread
            toolbars.forEach {
                it.showHasNotification(newMessage.unread > 0L)
            }
        }, {}, false)
        // The stamp marks when the request was sent, not when it answered, so the next delay
        // counts from the send.
        lastNotificationTime = System.currentTimeMillis()
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, 60000L)
    }

    private fun cancelNotificationRequest() {
        notificationRequest?.let {
            if (it.isRequesting()) {
                it.cancel()
            }
        }
    }

    private fun scheduleNotificationRefresh() {
        if (lastNotificationTime == 0L) {
            refreshNotification()
        } else {
            val now = System.currentTimeMillis()
            // Example: the last poll was at 100000 ms and the view is shown at 145000 ms, giving
            // 60000 + 100000 - 145000 = 15000 ms. The poll then waits out the rest of its minute
            // instead of firing again.
            val delay = 60000 + lastNotificationTime - now
            if (delay <= 0L) {
                refreshNotification()
            } else {
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, delay)
            }
        }
    }

    private var lastSearchRecommendTime = 0L
    private var searchHints: List<String>? = null

    // Search hints are refreshed at most once a day
    private fun refreshSearchRecommends() {
        // The timestamp moves only inside the success callback, so a failed fetch is tried again
        // on the next show.
        if (System.currentTimeMillis() - lastSearchRecommendTime > 1000 * 60 * 60 * 24) {
            WalletApiService.get().getSearchRecommend({ data ->
                lastSearchRecommendTime = System.currentTimeMillis()
                toolbars.forEach {
                    searchHints = data.recList?.map { it.txt }
                    it.setSearchHints(searchHints)
                }
            }, {}, false, true)
        }
    }

    fun bind(toolbar: HomeToolbar) {
        // Binding the same toolbar twice is ignored, so it gets only one menu listener.
        if (!toolbars.contains(toolbar)) {
            toolbar.setOnMenuClickListener {
                sidebarController.show()
            }
            toolbar.showHasNotification(unreadCount > 0L)
            toolbar.setSearchHints(searchHints)
            toolbars += toolbar
        }
    }

    fun init(sidebarController: ISidebarController) {
        this.sidebarController = sidebarController
    }

    fun onHide() {
        handler.removeCallbacks(refreshRunnable)
    }

    fun onShow() {
        scheduleNotificationRefresh()
        refreshSearchRecommends()
    }

    fun release() {
        cancelNotificationRequest()
    }
}
