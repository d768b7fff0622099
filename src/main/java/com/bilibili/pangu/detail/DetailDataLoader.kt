/*
 * Fetches an asset's detail for one hold id and moves a bound DetailViewController through
 * loading, content and error states. bindViewController must run before startLoad, otherwise every
 * view call is skipped through the null controller.
 */
package com.bilibili.pangu.detail

import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.net.WalletApiService

class DetailDataLoader(private val holdId: String) {
    private var viewController: DetailViewController? = null

    fun bindViewController(viewController: DetailViewController) {
        this.viewController = viewController
        // Each retry from the error view goes back through startLoad, so loading is shown again
        // and a new request is issued.
        viewController.setOnReloadClickListener { startLoad() }
    }

    fun startLoad() {
        viewController?.showLoading()
        WalletApiService.get().getAssetDetailData(
            holdId,
            { data: AssetDetailData ->
                viewController?.setData(holdId, data)
                viewController?.showContent()
            },
            { e: PanguNetworkException? ->
                if (e != null && e.code == 12009923) {
                    // 页面直接退出
                    viewController?.finish(e.message)
                } else {
                    viewController?.showError()
                }
            },
            false
        )
    }
}
