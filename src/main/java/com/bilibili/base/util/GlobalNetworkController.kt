/*
 * Holds one process-wide delegate that decides whether network requests may run. With no delegate
 * set, requests are allowed.
 */
package com.bilibili.base.util

class GlobalNetworkController {

    interface GlobalNetwrokControllerDelegate {
        fun isNetworkAllowed(): Boolean
    }

    companion object {
        /**
         * true 意味着可以进行网络请求
         */
        @JvmStatic
        val isNetworkAllowed
            get() = sdelegate?.isNetworkAllowed() ?: true

        @JvmStatic
        fun isNetworkFailedByUserControl(e: Throwable?) = e is UserControlNetworkPermissionIOException

        @JvmStatic
        fun setControllerDelegate(delegate: GlobalNetwrokControllerDelegate?) {
            // Passing null clears the delegate, which makes requests allowed again by default.
            sdelegate = delegate
        }

        private var sdelegate: GlobalNetwrokControllerDelegate? = null
    }
}
