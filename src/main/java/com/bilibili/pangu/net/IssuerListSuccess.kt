/*
 * Hands the issuer list to the callback first and only then stores it on the service, so the
 * callback still sees the previous issuerList.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.IssuerList

internal class IssuerListSuccess(
    private val onSuccess: (IssuerList) -> Unit,
    private val service: WalletApiService,
) : (IssuerList) -> Unit {

    override fun invoke(data: IssuerList) {
        onSuccess.invoke(data)
        // Cache the fetched list on the service
        service.issuerList = data
    }
}
