/*
 * Drives the treemap page. On first attach it wires the views, gives the adapter to the treemap,
 * registers it for the treemap's window attach state and fetches data. Each fetch cancels a
 * pending one, records the success time and passes the items to the adapter, or shows the error
 * view on failure. Showing the page refetches once a day.
 */
package com.bilibili.pangu.home.discovery.banner

import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.ui.viewpager.PageController
import com.bilibili.pangu.base.ui.widget.treemap.Treemap
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguErrorView

class TreemapPageController : PageController() {

    private var request: PanguRequest? = null
    /**
     * Set on every successful response, even one with no items. A value of 0 means no fetch has
     * succeeded yet, and onShow then does not refetch.
     */
    private var lastRefreshTime = 0L
    private val adapter = SeriesTreemapAdapter()
    private lateinit var errorView: PanguErrorView
    private lateinit var treemap: Treemap

    private fun obtainTreemap() {
        cancelRequest()
        request = WalletApiService
            .get()
            .getDiscoveryTreemapData({
                lastRefreshTime = System.currentTimeMillis()
                // A null list leaves the current tiles as they are.
                val items = it.items ?: return@getDiscoveryTreemapData
                adapter.setData(items)
            }, {
                showError()
            }, false)
    }

    private fun hideError() {
        errorView.hide()
    }

    private fun showError() {
        errorView.show()
    }

    private fun cancelRequest() {
        request?.takeIf {
            it.isRequesting()
        }?.cancel()
    }

    override fun onAttach(view: View, firstAttach: Boolean) {
        if (firstAttach) {
            errorView = view.findViewById(R.id.layout_error)
            treemap = view.findViewById(R.id.treemap)
            Bar.fixStatusBarMargin(treemap)
            // Reload refetches and hides the error view at once; a new failure shows it again.
            errorView.setOnReloadClickListener {
                obtainTreemap()
                hideError()
            }
            treemap.setAdapter(adapter)
            treemap.addOnAttachStateChangeListener(adapter)
            obtainTreemap()
        }
    }

    override fun onDetach(view: View) {

    }

    override fun onShow() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day since the last success.
        if (lastRefreshTime != 0L && System.currentTimeMillis() - lastRefreshTime > 24 * 60 * 60 * 1000) {
            obtainTreemap()
        }
    }
}
