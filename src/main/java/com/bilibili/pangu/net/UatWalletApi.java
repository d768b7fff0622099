/*
 * Reuses every WalletApi endpoint under the base URL in its annotation.
 */
package com.bilibili.pangu.net;

import retrofit2.http.BaseUrl;

@BaseUrl("https://uat-api.example")
public interface UatWalletApi extends WalletApi {
}
