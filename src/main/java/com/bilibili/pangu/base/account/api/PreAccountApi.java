/*
 * Binds AccountApi to the pre environment's base URL.
 */
package com.bilibili.pangu.base.account.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://pre-wallet.example")
public interface PreAccountApi extends AccountApi {
}
