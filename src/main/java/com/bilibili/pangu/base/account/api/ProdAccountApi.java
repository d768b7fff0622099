/*
 * Binds AccountApi to the production environment's base URL.
 */
package com.bilibili.pangu.base.account.api;

import retrofit2.http.BaseUrl;

@BaseUrl("https://wallet.example")
public interface ProdAccountApi extends AccountApi{
}
