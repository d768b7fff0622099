/*
 * Supplies PreWalletApi as a no-argument function, calling ServiceGenerator.createService on every
 * invocation.
 */
package com.bilibili.pangu.net

import com.bilibili.okretro.ServiceGenerator

internal object PreApiServiceProvider : () -> PreWalletApi {
    override fun invoke(): PreWalletApi = ServiceGenerator.createService(PreWalletApi::class.java)
}
