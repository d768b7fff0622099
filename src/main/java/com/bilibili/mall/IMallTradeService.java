/*
 * Trade service contract: order creation and half-screen pages receive an
 * IMallTradeServiceProvider for host UI and report through OnMallShowPageCallback, while API
 * requests answer through MallApiServiceCallback.
 */
package com.bilibili.mall;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 交易service
 */
public interface IMallTradeService {

    void createOrder(
        Context activity,
        IMallTradeServiceProvider tradeServiceProvider,
        JSONObject jsonObject,
        OnMallShowPageCallback onMallShowPageCallback);

    void initParams(String biz, String view);

    /**
     * isWatchLater is a boxed Boolean, so callers may pass null.
     */
    void bindData(MallLiveParams params, String appName, Boolean isWatchLater);

    void openHalfScreen(
        Context activity,
        IMallTradeServiceProvider tradeServiceProvider,
        String url,
        String schema,
        OnMallShowPageCallback onMallShowPageCallback);

    void apiRequest(Context context, JSONObject jsonObject,
                    MallApiServiceCallback mallApiServiceCallback);
}
