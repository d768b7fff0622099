/*
 * Supplies ProdWalletApi as a no-argument function, calling ServiceGenerator.createService on
 * every invocation.
 */
package com.bilibili.pangu.net

import com.bilibili.okretro.ServiceGenerator

internal object ProdApiServiceProvider : () -> ProdWalletApi {
    override fun invoke(): ProdWalletApi = ServiceGenerator.createService(ProdWalletApi::class.java)
}
