/*
 * Host-side hooks the trade flow can call for order notifications, loading indicators, page
 * closing, tracking and toasts.
 */
package com.bilibili.mall;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.collections.MapsKt;

/**
 * 交易展示的provider
 */
public interface IMallTradeServiceProvider {

    void onOrderNotify(int orderStatus, String orderId, String from);

    void showLoading();

    void hideLoading();

    /**
     * The callback is a Kotlin no-argument function returning Unit.
     */
    void closePage(Function0<Unit> callback);

    Map<String, String> getTrackInfo(String pagePath);

    void track(int id, String event, Map<String, String> params);

    void showToast(String msg);

    /**
     * Static fallbacks that take the provider explicitly: track does nothing and getTrackInfo
     * returns an empty map.
     */
    final class DefaultImpls {
        public static void track(IMallTradeServiceProvider provider, int eventId, String pagePath, Map<String, String> args) {
        }

        public static Map<String, String> getTrackInfo(IMallTradeServiceProvider provider, String pagePath) {
            return MapsKt.emptyMap();
        }
    }
}
