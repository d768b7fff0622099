/*
 * Retrofit-style declarations of the wallet account authorization calls: reading what a client
 * requests, checking whether it is already authorized, submitting the grant and loading the user
 * profile. Each call passes through PanguRequestInterceptor and wraps its payload in
 * GeneralResponse; the base URL is supplied by the sub-interfaces that extend this one.
 */
package com.bilibili.pangu.oauth.api;

import com.bilibili.okretro.GeneralResponse;
import com.bilibili.okretro.anno.RequestInterceptor;
import com.bilibili.okretro.call.BiliCall;
import com.bilibili.pangu.base.account.model.UserData;
import com.bilibili.pangu.base.api.PanguRequestInterceptor;
import com.bilibili.pangu.oauth.data.AuthInfo;
import com.bilibili.pangu.oauth.data.OauthResult;
import com.bilibili.pangu.oauth.data.OauthStatus;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OauthApi {
    @GET("/wallet/account/auth/info")
    @RequestInterceptor(PanguRequestInterceptor.class)
    BiliCall<GeneralResponse<AuthInfo>> getAuthInfo(
            @Query("client_id") String clientId
    );

    @GET("/wallet/account/auth/check")
    @RequestInterceptor(PanguRequestInterceptor.class)
    BiliCall<GeneralResponse<OauthStatus>> checkOauthStatus(
            @Query("client_id") String clientId
    );

    /**
     * Form-encoded body, unlike the GET calls; scopes is a single string field, so any set of
     * chosen scopes has to be packed into one value before the call.
     */
    @POST("/wallet/account/auth")
    @FormUrlEncoded
    @RequestInterceptor(PanguRequestInterceptor.class)
    BiliCall<GeneralResponse<OauthResult>> oauth(
            @Field("client_id") String clientId,
            @Field("scopes") String scopes,
            @Field("package") String packageName,
            @Field("signature") String signature
    );

    @GET("/wallet/v1/user/info")
    @RequestInterceptor(PanguRequestInterceptor.class)
    BiliCall<GeneralResponse<UserData>> getProfile();
}
