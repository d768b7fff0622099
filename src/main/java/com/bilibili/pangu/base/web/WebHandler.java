package com.bilibili.pangu.base.web;

import android.content.Context;

import com.bilibili.app.comm.bh.BiliWebView;

public interface WebHandler {

    String getHandlerId();

    boolean shouldOverrideUrlLoading(BiliWebView webView, String url);

    void onRegister(Context context, BiliWebView webView);

    /**
     * Static default bodies: onRegister does nothing and shouldOverrideUrlLoading always returns
     * false.
     */
    final class DefaultImpls {
        public static void onRegister(WebHandler handler, Context context, BiliWebView webView) {
        }

        public static boolean shouldOverrideUrlLoading(WebHandler handler, BiliWebView webView, String url) {
            return false;
        }
    }
}
