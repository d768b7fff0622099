/*
 * Binds every OauthApi call to the base URL given on this interface.
 */
package com.bilibili.pangu.oauth.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://wallet.service.example")
public interface ProdOauthApi extends OauthApi {}
