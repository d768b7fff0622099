/*
 * Fetches the visitor summary for one address and drives the bound GuestViewController through its
 * loading, content and error states. The controller's reload button calls startLoad again.
 */
package com.bilibili.pangu.guest

import com.bilibili.pangu.net.WalletApiService

class GuestDataLoader(private val address: String) {
    private var viewController: GuestViewController? = null

    companion object {
        private const val PARAMS_ERROR_CODE = 12009912
    }

    fun bindViewController(viewController: GuestViewController) {
        this.viewController = viewController
        viewController.setOnReloadClickListener { startLoad() }
    }

    fun startLoad() {
        viewController?.showLoading()
        WalletApiService.get().getVisitorSummary(address, {
            viewController?.setData(it, address)
            viewController?.showContent()
        }, {
            // A failure with this code goes to onParamsError, which finishes the screen. Any other
            // failure, including a null error, shows the retry layout.
            if (it?.code == PARAMS_ERROR_CODE) {
                viewController?.onParamsError(it.message)
            } else {
                viewController?.showError()
            }
        }, false)
    }
}
