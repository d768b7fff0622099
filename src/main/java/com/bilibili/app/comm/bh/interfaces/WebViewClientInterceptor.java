/*
 * Hooks into a web view client: shouldInterceptRequest may answer a URI and its headers with a
 * WebResourceResponse, shouldOverrideUrlLoading decides whether a URL load is taken over, and
 * onPageFinished follows page completion. The BH getters report a mod name, version and offline
 * status, and the GSR getters a preload hash and status. DefaultImpls gives defaults for the rest:
 * -1 for statuses, null for names and hashes, and empty bodies.
 */
package com.bilibili.app.comm.bh.interfaces;

import android.net.Uri;

import com.bilibili.app.comm.bh.BiliWebView;

import java.util.Map;

public interface WebViewClientInterceptor {
    void disableBH();

    String getBHModName();

    String getBHModVersion();

    int getBHOfflineStatus();

    String getGSRPreloadHash();

    int getGSRPreloadStatus();

    void onPageFinished();

    WebResourceResponse shouldInterceptRequest(BiliWebView biliWebView, Uri uri, Map<String, String> headers);

    boolean shouldOverrideUrlLoading(BiliWebView biliWebView, String url);

    public static final class DefaultImpls {
        public static void onPageFinished(WebViewClientInterceptor interceptor) {
        }

        public static int getBHOfflineStatus(WebViewClientInterceptor interceptor) {
            return -1;
        }

        public static String getBHModName(WebViewClientInterceptor interceptor) {
            return null;
        }

        public static String getBHModVersion(WebViewClientInterceptor interceptor) {
            return null;
        }

        public static int getGSRPreloadStatus(WebViewClientInterceptor interceptor) {
            return -1;
        }

        public static String getGSRPreloadHash(WebViewClientInterceptor interceptor) {
            return null;
        }

        public static void disableBH(WebViewClientInterceptor interceptor) {
        }
    }
}
