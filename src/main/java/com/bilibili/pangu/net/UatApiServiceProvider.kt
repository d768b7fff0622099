/*
 * Supplies UatWalletApi as a no-argument function, calling ServiceGenerator.createService on every
 * invocation.
 */
package com.bilibili.pangu.net

import com.bilibili.okretro.ServiceGenerator

internal object UatApiServiceProvider : () -> UatWalletApi {
    override fun invoke(): UatWalletApi = ServiceGenerator.createService(UatWalletApi::class.java)
}
