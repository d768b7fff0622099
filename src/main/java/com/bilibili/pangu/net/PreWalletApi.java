/*
 * Reuses every WalletApi endpoint under the base URL in its annotation.
 */
package com.bilibili.pangu.net;

import retrofit2.http.BaseUrl;

@BaseUrl("https://pre-api.example")
public interface PreWalletApi extends WalletApi {
}
