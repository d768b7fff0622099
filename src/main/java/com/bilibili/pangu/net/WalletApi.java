/*
 * Declares the wallet service's HTTP endpoints as Retrofit-style methods, each returning a
 * BiliCall that wraps its typed payload in a GeneralResponse. Every method is marked with
 * PanguRequestInterceptor, so each request passes through that interceptor before it is sent. The
 * interface names no host: three subinterfaces extend it and each supplies a base URL through its
 * annotation, so the same calls reach a different host depending on which subinterface is built.
 * Paths start with "/", so they resolve from the host root of that base URL. Most list endpoints
 * page with an anchor_id query, and two of them also take a page size ps.
 */
package com.bilibili.pangu.net;

import com.bilibili.okretro.GeneralResponse;
import com.bilibili.okretro.anno.RequestInterceptor;
import com.bilibili.okretro.call.BiliCall;
import com.bilibili.pangu.base.api.PanguRequestInterceptor;
import com.bilibili.pangu.data.ActivityEntryData;
import com.bilibili.pangu.data.AllSeriesData;
import com.bilibili.pangu.data.AssetDetailData;
import com.bilibili.pangu.data.ChainRecord;
import com.bilibili.pangu.data.DiscoveryBannerData;
import com.bilibili.pangu.data.DiscoveryTreemapData;
import com.bilibili.pangu.data.FavoriteSeriesData;
import com.bilibili.pangu.data.FavoriteSeriesResp;
import com.bilibili.pangu.data.GmCountData;
import com.bilibili.pangu.data.HotSeriesData;
import com.bilibili.pangu.data.IssuerList;
import com.bilibili.pangu.data.MedalGroupList;
import com.bilibili.pangu.data.MedalItemList;
import com.bilibili.pangu.data.NewMessage;
import com.bilibili.pangu.data.NewestSeriesData;
import com.bilibili.pangu.data.SearchRecommendData;
import com.bilibili.pangu.data.SearchResult;
import com.bilibili.pangu.data.SeriesAssetsData;
import com.bilibili.pangu.data.SeriesData;
import com.bilibili.pangu.data.SeriesHolderRankData;
import com.bilibili.pangu.data.TicketList;
import com.bilibili.pangu.data.TransferPreRequestResult;
import com.bilibili.pangu.data.TransferQueryData;
import com.bilibili.pangu.data.TransferRequestResult;
import com.bilibili.pangu.data.TransferStatus;
import com.bilibili.pangu.data.UPowerTimeInfo;
import com.bilibili.pangu.data.UserAddresses;
import com.bilibili.pangu.data.UserAssetItems;
import com.bilibili.pangu.data.UserAssetsByItem;
import com.bilibili.pangu.data.VersionCheckInfo;
import com.bilibili.pangu.data.VisitorSummaryData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WalletApi {
    /**
     * Sends no query or body parameters of its own.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/version/check")
    BiliCall<GeneralResponse<VersionCheckInfo>> checkVersion();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/chain/addresses")
    BiliCall<GeneralResponse<UserAddresses>> getUserAddressList();

    /**
     * POST with form encoding: Retrofit accepts Field parameters only on a method marked
     * FormUrlEncoded, so item_id travels in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @RequestInterceptor(PanguRequestInterceptor.class)
    @POST("/wallet/v1/item/gm")
    BiliCall<GeneralResponse<GmCountData>> goodMorning(@Field("item_id") String itemId);

    /**
     * Takes only the address; unlike getUserAssetList below, it sends no item_id or paging
     * parameters.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/asset/by_addr/list")
    BiliCall<GeneralResponse<UserAssetItems>> getUserItemList(@Query("address") String address);

    /**
     * Paged list for one address and item, with anchor_id and ps as its paging inputs. Retrofit
     * leaves a null Query value out of the URL, and ps is a boxed Integer, so it can be null. For
     * example, a call with anchorId null and ps null sends only address and item_id.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/asset/by_item/list")
    BiliCall<GeneralResponse<UserAssetsByItem>> getUserAssetList(@Query("address") String address,
                                                                 @Query("item_id") String itemId,
                                                                 @Query("anchor_id") String anchorId,
                                                                 @Query("ps") Integer ps);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/tx/newmsg")
    BiliCall<GeneralResponse<NewMessage>> getNewMessage();

    /**
     * Has the same address, item_id and anchor_id shape as getUserAssetList, but ps is a primitive
     * int, so it is always sent; passing 20 puts ps=20 in the query.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/tx/history")
    BiliCall<GeneralResponse<ChainRecord>> getChainRecord(@Query("address") String address,
                                                          @Query("item_id") String itemId,
                                                          @Query("anchor_id") String anchorId,
                                                          @Query("ps") int ps);

    /**
     * Keyed by hold_id, the same identifier that preRequestTransfer and getTransferStatus take.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/asset/detail")
    BiliCall<GeneralResponse<AssetDetailData>> getAssetDetail(@Query("hold_id") String holdId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/search/rec")
    BiliCall<GeneralResponse<SearchRecommendData>> getSearchRecommend();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/address")
    BiliCall<GeneralResponse<SearchResult>> search(@Query("address") String address);

    /**
     * This is a GET, so peer_id, hold_id and use_phone all go in the query string. usePhone is a
     * primitive boolean, so use_phone is always present, as true or false.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/tx/pre")
    BiliCall<GeneralResponse<TransferPreRequestResult>> preRequestTransfer(@Query("peer_id") String peerId,
                                                                           @Query("hold_id") String holdId,
                                                                           @Query("use_phone") boolean usePhone);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/asset/metadata")
    BiliCall<GeneralResponse<SeriesData>> getSeriesData(@Query("item_id") String itemId);

    /**
     * Same form-encoded POST shape as goodMorning, with item_id in the body.
     */
    @FormUrlEncoded
    @RequestInterceptor(PanguRequestInterceptor.class)
    @POST("/wallet/v1/series/favorite")
    BiliCall<GeneralResponse<FavoriteSeriesResp>> favoriteSeries(@Field("item_id") String itemId);

    /**
     * anchor_id is the only paging input here; no page size is sent.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/holder/rank")
    BiliCall<GeneralResponse<SeriesHolderRankData>> getSeriesHolderRankData(@Query("item_id") String itemId,
                                                                            @Query("anchor_id") String anchor_id);

    /**
     * All five inputs are String queries, and any that is null is dropped from the URL, so a call
     * with only itemId set sends just item_id. order and filters are sent exactly as the caller
     * formats them.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/nft/list")
    BiliCall<GeneralResponse<SeriesAssetsData>> getSeriesAssetsData(@Query("search_key") String searchKey,
                                                                    @Query("order") String order,
                                                                    @Query("filters") String filters,
                                                                    @Query("item_id") String itemId,
                                                                    @Query("anchor_id") String anchorId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/tx/transfer/query")
    BiliCall<GeneralResponse<TransferQueryData>> queryTransfer();

    /**
     * Both the captcha, passed as one JSON string, and tx_token are form fields, so they go in the
     * POST body and never in the URL.
     */
    @FormUrlEncoded
    @RequestInterceptor(PanguRequestInterceptor.class)
    @POST("/wallet/v1/tx/transfer")
    BiliCall<GeneralResponse<TransferRequestResult>> requestTransfer(@Field("captcha") String captchaJson,
                                                                     @Field("tx_token") String txToken);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/discovery/banners")
    BiliCall<GeneralResponse<DiscoveryBannerData>> getDiscoveryBannerData();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/discovery/treemap")
    BiliCall<GeneralResponse<DiscoveryTreemapData>> getDiscoveryTreemapData();

    /**
     * Filters by issuer_id and pages by anchor_id; either one may be null and is then left out of
     * the query.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/series/newest")
    BiliCall<GeneralResponse<NewestSeriesData>> getNewestSeries(@Query("issuer_id") String issuerId,
                                                                @Query("anchor_id") String anchorId);

    /**
     * period is sent exactly as given, with no checking on this side.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/series/hot")
    BiliCall<GeneralResponse<HotSeriesData>> getHotSeries(@Query("period") String period,
                                                          @Query("anchor_id") String anchorId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/issuer/list")
    BiliCall<GeneralResponse<IssuerList>> getIssuerList();

    /**
     * Filtered by issuer_id like getNewestSeries, but it has no anchor_id, so it takes no paging
     * input.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/series/favorite/list")
    BiliCall<GeneralResponse<FavoriteSeriesData>> getFavoriteSeries(@Query("issuer_id") String issuer_id);

    /**
     * Keyed by hold_id, like getAssetDetail and preRequestTransfer.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/tx/status")
    BiliCall<GeneralResponse<TransferStatus>> getTransferStatus(@Query("hold_id") String hold_id);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/act/entry")
    BiliCall<GeneralResponse<ActivityEntryData>> getActivityEntry();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/visitor/summary")
    BiliCall<GeneralResponse<VisitorSummaryData>> getVisitorSummary(@Query("address") String address);

    /**
     * Sends both user_id and address; getMedalGroupList takes the same pair.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/up_moment/address/info")
    BiliCall<GeneralResponse<UPowerTimeInfo>> getUPowerTimeInfo(@Query("user_id") String user_id,
                                                                @Query("address") String address);

    /**
     * Takes only an anchor_id, so paging is its sole input.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/up_moment/address/ticket")
    BiliCall<GeneralResponse<TicketList>> getTicketList(@Query("anchor_id") String anchor_id);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/series/all")
    BiliCall<GeneralResponse<AllSeriesData>> getAllSeries();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/up_moment/address/badge_item")
    BiliCall<GeneralResponse<MedalGroupList>> getMedalGroupList(@Query("user_id") String user_id,
                                                                @Query("address") String address);
    /**
     * Adds item_id to the user_id and address pair that getMedalGroupList sends.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/up_moment/item_id/badge")
    BiliCall<GeneralResponse<MedalItemList>> getMedalItemList(@Query("user_id") String user_id,
                                                              @Query("address") String address,
                                                              @Query("item_id") String item_id);
}
