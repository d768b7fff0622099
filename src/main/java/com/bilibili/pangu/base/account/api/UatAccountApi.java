/*
 * Binds AccountApi to the uat environment's base URL.
 */
package com.bilibili.pangu.base.account.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://uat-wallet.example")
public interface UatAccountApi extends AccountApi {
}
