/*
 * Passes a SearchRecommendData result to onSuccess, then stores the same object in
 * walletApiService.searchRecommend; if onSuccess throws, that store is skipped.
 */
package com.bilibili.pangu.net

import com.bilibili.pangu.data.SearchRecommendData

internal class SearchRecommendSuccess(
    private val onSuccess: Function1<SearchRecommendData, Unit>,
    private val walletApiService: WalletApiService
) : Function1<SearchRecommendData, Unit> {
    override fun invoke(data: SearchRecommendData) {
        onSuccess.invoke(data)
        walletApiService.searchRecommend = data
    }

}
