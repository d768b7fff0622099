/*
 * Gives the inherited OauthApi calls this interface's own base URL.
 */
package com.bilibili.pangu.oauth.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://uat-wallet.service.example")
public interface UatOauthApi extends OauthApi {}
