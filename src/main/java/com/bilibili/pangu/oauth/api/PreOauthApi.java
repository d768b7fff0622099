/*
 * Points every call inherited from OauthApi at this interface's own base URL.
 */
package com.bilibili.pangu.oauth.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://pre-wallet.service.example")
public interface PreOauthApi extends OauthApi {}
