/*
 * Wraps each wallet endpoint in a callback-style method. Each method picks the API implementation
 * for the environment that PanguEnvManager reports at call time, builds the call and passes it
 * with the caller's callbacks to request, then returns whatever request returns. The three
 * environment APIs are created lazily, at most once each per instance, and then reused. Issuer
 * list, search recommendations and user addresses are kept in memory after a successful fetch, and
 * their getters answer from that copy unless forceRefresh is set. One shared instance is reached
 * through get().
 */
package com.bilibili.pangu.net

import com.alibaba.fastjson.JSON
import com.bilibili.pangu.base.api.CachedPanguRequest
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.request
import com.bilibili.pangu.base.foundation.PanguEnv
import com.bilibili.pangu.base.foundation.PanguEnvManager
import com.bilibili.pangu.data.ActivityEntryData
import com.bilibili.pangu.data.AllSeriesData
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.data.ChainRecord
import com.bilibili.pangu.data.DiscoveryBannerData
import com.bilibili.pangu.data.DiscoveryTreemapData
import com.bilibili.pangu.data.FavoriteSeriesData
import com.bilibili.pangu.data.FavoriteSeriesResp
import com.bilibili.pangu.data.GmCountData
import com.bilibili.pangu.data.HotSeriesData
import com.bilibili.pangu.data.IssuerList
import com.bilibili.pangu.data.MedalGroupList
import com.bilibili.pangu.data.MedalItemList
import com.bilibili.pangu.data.NewMessage
import com.bilibili.pangu.data.NewestSeriesData
import com.bilibili.pangu.data.SearchRecommendData
import com.bilibili.pangu.data.SearchResult
import com.bilibili.pangu.data.SeriesAssetsData
import com.bilibili.pangu.data.SeriesAssetsFilter
import com.bilibili.pangu.data.SeriesData
import com.bilibili.pangu.data.SeriesHolderRankData
import com.bilibili.pangu.data.TicketList
import com.bilibili.pangu.data.TransferPreRequestResult
import com.bilibili.pangu.data.TransferQueryData
import com.bilibili.pangu.data.TransferRequestResult
import com.bilibili.pangu.data.TransferStatus
import com.bilibili.pangu.data.UPowerTimeInfo
import com.bilibili.pangu.data.UserAddresses
import com.bilibili.pangu.data.UserAssetItems
import com.bilibili.pangu.data.UserAssetsByItem
import com.bilibili.pangu.data.VersionCheckInfo
import com.bilibili.pangu.data.VisitorSummaryData

/**
 * The cache fields live on the instance, so callers see each other's cached values only when they
 * use the same instance, such as the one from get().
 */
class WalletApiService {

    /**
     * The initializer runs on the first read of value and its result is reused after that. A
     * provider whose environment is never selected in currentWalletApi is never invoked.
     */
    private val uatApiService = lazy(UatApiServiceProvider)

    private val preApiService = lazy(PreApiServiceProvider)

    private val prodApiService = lazy(ProdApiServiceProvider)

    /**
     * The cached address list. It is set only by a successful, non-null fetch in getAddressList
     * and reset to null by clearAllUserData.
     */
    private var userAddresses: UserAddresses? = null

    /**
     * The cached issuer list, overwritten by getIssuerList on every successful fetch. It is
     * internal, so other code in the module can read or replace it, and clearAllUserData leaves it
     * untouched.
     */
    internal var issuerList: IssuerList? = null

    /**
     * The cached search recommendations, managed by getSearchRecommend under the same rules as
     * issuerList. clearAllUserData does not reset it either.
     */
    internal var searchRecommend: SearchRecommendData? = null

    /**
     * The environment is looked up again on every call rather than stored. A change made through
     * PanguEnvManager therefore applies to the next call, while a call already built stays on the
     * API it was built from.
     */
    private fun currentWalletApi(): WalletApi = when (PanguEnvManager.getCurrent()) {
        PanguEnv.PROD -> prodWalletApi()
        PanguEnv.UAT -> uatWalletApi()
        PanguEnv.PRE -> preWalletApi()
    }

    private fun prodWalletApi(): ProdWalletApi = prodApiService.value

    private fun uatWalletApi(): UatWalletApi = uatApiService.value

    private fun preWalletApi(): PreWalletApi = preApiService.value

    /**
     * This is the template for the plain endpoints that follow. The API call is built first, the
     * callbacks are wrapped and forwarded unchanged, and silent is passed through as given (null
     * by default), so its meaning is left to request.
     */
    fun checkVersion(
        onSuccess: (VersionCheckInfo) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().checkVersion(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * Only the address cache is reset. issuerList and searchRecommend keep their values until a
     * forceRefresh fetch replaces them.
     */
    fun clearAllUserData() {
        userAddresses = null
    }

    fun favoriteSeries(
        id: String,
        onSuccess: (FavoriteSeriesResp) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().favoriteSeries(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getActivityEntry(
        onSuccess: (ActivityEntryData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getActivityEntry(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     *  获取用户地址列表。根据 [forceRefresh] 来决定是否走缓存。
     */
    fun getAddressList(
        onSuccess: (UserAddresses) -> Unit,
        onFailure: ((PanguNetworkException?) -> Unit)?,
        forceRefresh: Boolean = false,
    ): PanguRequest {
        // On a cache hit, onSuccess runs synchronously before this method returns, and the
        // returned CachedPanguRequest stands for a request that was never sent. With forceRefresh
        // the cache is skipped but not cleared, so a failed refresh leaves the old list in place.
        if (!forceRefresh) {
            userAddresses?.let { addresses ->
                onSuccess(addresses)
                return CachedPanguRequest()
            }
        }

        // Unlike most endpoints here, no silent flag is passed. onFailure may be null, and in that
        // case failures and null bodies are dropped without any callback.
        return request(
            api = currentWalletApi().getUserAddressList(),
            onSuccess = { addresses ->
                if (addresses != null) {
                    // The cache is written before onSuccess is notified, so a getAddressList call
                    // made from inside onSuccess already gets a cache hit.
                    userAddresses = addresses
                    onSuccess(addresses)
                } else {
                    // A null body counts as a failure with no exception, and the cached list is
                    // left unchanged.
                    onFailure?.invoke(null)
                }
            },
            onFailure = { onFailure?.invoke(it) },
        )
    }

    fun getAllSeries(
        onSuccess: (AllSeriesData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getAllSeries(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getAssetDetailData(
        id: String,
        onSuccess: (AssetDetailData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getAssetDetail(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * pageSize defaults to 18. Because it comes before the two callbacks, a caller who keeps the
     * default must pass the callbacks by name. There is no silent parameter, so request uses its
     * own default.
     */
    fun getAssetsByItem(
        idType: String,
        id: String,
        lastTransId: String,
        pageSize: Int = 18,
        onSuccess: (UserAssetsByItem) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
    ) = request(
        api = currentWalletApi().getUserAssetList(idType, id, lastTransId, pageSize),
        onSuccess = { data ->
            if (data != null) {
                onSuccess(data)
            } else {
                // A null response is turned into onFailure(null), so callers must accept a failure
                // that carries no exception.
                onFailure(null)
            }
        },
        onFailure = { onFailure(it) },
    )

    fun getChainRecord(
        bizNo: String,
        type: String,
        bizType: String,
        userId: Int,
        onSuccess: (ChainRecord) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getChainRecord(bizNo, type, bizType, userId),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getDiscoveryBannerData(
        onSuccess: (DiscoveryBannerData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getDiscoveryBannerData(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getDiscoveryTreemapData(
        onSuccess: (DiscoveryTreemapData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getDiscoveryTreemapData(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getFavoriteSeries(
        id: String,
        onSuccess: (FavoriteSeriesData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getFavoriteSeries(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * The enum is sent as its raw string, so HotSeriesPeriod.DAY7 becomes "7d" in the getHotSeries
     * call.
     */
    fun getHotSeries(
        period: HotSeriesPeriod,
        first: String,
        onSuccess: (HotSeriesData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getHotSeries(period.rawPeriod, first),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     *  getIssuerList
     *  获取发行方列表，默认使用缓存。如需更新缓存，可以设置 forceRefresh 为 true。
     */
    fun getIssuerList(
        onSuccess: (IssuerList) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
        forceRefresh: Boolean = false,
    ): PanguRequest {
        // This follows the same cache rule as getAddressList. When no fresh fetch is needed,
        // onSuccess fires at once with the stored list and no request is sent.
        if (!forceRefresh) {
            issuerList?.let { cacheHit ->
                onSuccess(cacheHit)
                return CachedPanguRequest()
            }
        }
        // On success the cache is overwritten with the response before onSuccess runs. On failure
        // the previous value stays cached.
        return request(
            api = currentWalletApi().getIssuerList(),
            onSuccess = { data ->
                issuerList = data
                onSuccess(data)
            },
            onFailure = { onFailure(it) },
            silent = silent,
        )
    }

    fun getMedalGroupList(
        type: String,
        itemName: String,
        onSuccess: (MedalGroupList) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getMedalGroupList(type, itemName),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getMedalItemList(
        type: String,
        itemName: String,
        groupName: String,
        onSuccess: (MedalItemList) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getMedalItemList(type, itemName, groupName),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getNewMessage(
        onSuccess: (NewMessage) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getNewMessage(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getNewestSeries(
        first: String,
        lastTransId: String,
        onSuccess: (NewestSeriesData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getNewestSeries(
            first, lastTransId
        ),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     *  getSearchRecommend
     *  获取搜索推荐数据，默认使用缓存。如需更新缓存，可以设置 forceRefresh 为 true。
     */
    fun getSearchRecommend(
        onSuccess: (SearchRecommendData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
        forceRefresh: Boolean = false,
    ): PanguRequest {
        // A cached copy is returned synchronously unless forceRefresh is true, in which case the
        // cache is bypassed for this call.
        if (!forceRefresh) {
            searchRecommend?.let { cacheHit ->
                onSuccess(cacheHit)
                return CachedPanguRequest()
            }
        }
        // The fresh response replaces searchRecommend before onSuccess is called. A failure leaves
        // the previous value in place.
        return request(
            api = currentWalletApi().getSearchRecommend(),
            onSuccess = { data ->
                searchRecommend = data
                onSuccess(data)
            },
            onFailure = { onFailure(it) },
            silent = silent,
        )
    }

    /**
     * filterInfoList is serialized with fastjson's JSON.toJSONString before sending, so an empty
     * list becomes "[]" while null is passed on as null. Here pageSize is a String, unlike the Int
     * in getAssetsByItem.
     */
    fun getSeriesAssetsData(
        serIesId: String,
        sortType: String,
        filterInfoList: List<SeriesAssetsFilter>?,
        lastTransId: String,
        pageSize: String,
        onSuccess: (SeriesAssetsData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getSeriesAssetsData(
            serIesId,
            sortType,
            filterInfoList?.let { JSON.toJSONString(it) },
            lastTransId,
            pageSize,
        ),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getSeriesData(
        id: String,
        onSuccess: (SeriesData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getSeriesData(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getSeriesHolderRankData(
        id: String,
        first: String,
        onSuccess: (SeriesHolderRankData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getSeriesHolderRankData(id, first),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getTicketList(
        id: String,
        onSuccess: (TicketList) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getTicketList(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun getTransferStatus(
        id: String,
        onSuccess: (TransferStatus) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getTransferStatus(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * lastTransId may be null and is forwarded unchanged to getUPowerTimeInfo.
     */
    fun getUPowerTimeInfo(
        first: String,
        lastTransId: String?,
        onSuccess: (UPowerTimeInfo) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getUPowerTimeInfo(first, lastTransId),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * This uses the same null handling as getAssetsByItem: a null response becomes
     * onFailure(null). No silent flag is available here.
     */
    fun getUserItemList(
        seriesId: String,
        onSuccess: (UserAssetItems) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
    ) = request(
        api = currentWalletApi().getUserItemList(seriesId),
        onSuccess = { data ->
            if (data != null) {
                onSuccess(data)
            } else {
                onFailure(null)
            }
        },
        onFailure = { onFailure(it) },
    )

    /**
     * A null response is reported as onFailure(null). Unlike getAssetsByItem and getUserItemList,
     * this method also forwards silent.
     */
    fun getVisitorSummary(
        id: String,
        onSuccess: (VisitorSummaryData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().getVisitorSummary(id),
        onSuccess = { data ->
            if (data != null) {
                onSuccess(data)
            } else {
                onFailure(null)
            }
        },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun goodMorning(
        id: String,
        onSuccess: (GmCountData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().goodMorning(id),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * The asset ids are joined with commas into one parameter, so listOf("a1", "b2") is sent as
     * "a1,b2". usePhone defaults to false.
     */
    fun preRequestTransfer(
        id: String,
        assetIds: List<String>,
        onSuccess: (TransferPreRequestResult) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
        usePhone: Boolean = false,
    ) = request(
        api = currentWalletApi().preRequestTransfer(id, assetIds.joinToString(","), usePhone),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun queryTransfer(
        onSuccess: (TransferQueryData) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().queryTransfer(),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * assetIds is taken as a single string, unlike preRequestTransfer, so the caller must do the
     * joining before calling.
     */
    fun requestTransfer(
        id: String,
        assetIds: String,
        onSuccess: (TransferRequestResult) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().requestTransfer(id, assetIds),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    fun search(
        query: String,
        onSuccess: (SearchResult) -> Unit,
        onFailure: (PanguNetworkException?) -> Unit,
        silent: Boolean? = null,
    ) = request(
        api = currentWalletApi().search(query),
        onSuccess = { onSuccess(it) },
        onFailure = { onFailure(it) },
        silent = silent,
    )

    /**
     * Each constant carries the string that getHotSeries sends: DAY1 is "1d", DAY7 is "7d" and
     * DAY30 is "30d".
     */
    enum class HotSeriesPeriod(val rawPeriod: String) {
        DAY1("1d"),
        DAY7("7d"),
        DAY30("30d"),
    }

    companion object {

        private const val TAG = "WalletApiService"

        /**
         * This holds the shared instance after the first get(). Nothing here resets it, so its
         * caches persist across all later get() calls.
         */
        private var instance: WalletApiService? = null

        private fun obtainInstance(): WalletApiService {
            // The first call creates the instance and stores it, and later calls return that same
            // object, which shares the lazy APIs and caches.
            return instance ?: WalletApiService().also { instance = it }
        }

        fun get(): WalletApiService {
            return obtainInstance()
        }
    }
}
