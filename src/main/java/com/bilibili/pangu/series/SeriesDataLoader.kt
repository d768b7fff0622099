/*
 * Requests one item's series data through WalletApiService and shows each outcome on a
 * SeriesViewController: loading first, then content or error. bindViewController must run before
 * startLoad. It also routes the controller's reload, good-morning and collect actions back into
 * this class.
 */
package com.bilibili.pangu.series

import com.bilibili.pangu.bus.CollectionEventBus
import com.bilibili.pangu.data.FavoriteSeriesResp
import com.bilibili.pangu.data.GmCountData
import com.bilibili.pangu.data.SeriesData
import com.bilibili.pangu.net.WalletApiService

class SeriesDataLoader(
    private val itemId: String
) {

    private lateinit var viewController: SeriesViewController

    /**
     * On success, the returned favorited state is shown and a collection-change event is sent; a
     * failure does nothing.
     */
    private fun collectSeries() {
        WalletApiService.get().favoriteSeries(itemId, { resp: FavoriteSeriesResp ->
            viewController.setCollectState(resp.favorited)
            CollectionEventBus.sendItemCollectionStatusChangeEvent()
        }, {}, true)
    }

    /**
     * On success, the good-morning state is set on with the response's count; failures are
     * ignored.
     */
    private fun sendGoodMorning() {
        WalletApiService.get().goodMorning(itemId, { data: GmCountData ->
            viewController.setGmState(true, data.count)
        }, {}, true)
    }

    fun bindViewController(viewController: SeriesViewController) {
        this.viewController = viewController
        viewController.setOnReloadClickListener {
            startLoad()
        }
        viewController.setOnGMListener {
            sendGoodMorning()
        }
        viewController.setOnCollectListener {
            collectSeries()
        }
    }

    /**
     * Also serves reloads, so loading is shown again before each request.
     */
    fun startLoad() {
        viewController.showLoading()
        WalletApiService.get().getSeriesData(itemId, { data: SeriesData ->
            viewController.setData(itemId, data)
            viewController.showContent()
        }, {
            viewController.showError()
        }, false)
    }
}
