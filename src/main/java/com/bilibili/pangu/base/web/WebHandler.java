/*
 * Contract for a web handler that has an ID and can optionally take over URL loading and react
 * when it is registered.
 */
package com.bilibili.pangu.base.web;

import android.content.Context;

import com.bilibili.app.comm.bh.BiliWebView;

public interface WebHandler {

    String getHandlerId();

    /** By default no URL is taken over. */
    default boolean shouldOverrideUrlLoading(BiliWebView webView, String url) {
        return false;
    }

    default void onRegister(Context context, BiliWebView webView) {
    }
}
