/*
 * Hooks a web view client can consult: whether to override a URL load, and request interception
 * given the Uri and a header map. It can also notify onPageFinished, call disableBH, and query
 * getBHModName, getBHModVersion and getBHOfflineStatus. DefaultImpls supplies fallbacks for all
 * but the two interception methods: null name and version, status -1, and empty disableBH and
 * onPageFinished.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.net.Uri;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse;

import java.util.Map;

public interface IWebViewClientInterceptor {
    void disableBH();

    String getBHModName();

    String getBHModVersion();

    int getBHOfflineStatus();

    void onPageFinished();

    WebResourceResponse shouldInterceptRequest(BiliWebView biliWebView, Uri uri, Map<String, String> headers);

    boolean shouldOverrideUrlLoading(BiliWebView biliWebView, String url);

    public static final class DefaultImpls {
        public static void disableBH(IWebViewClientInterceptor interceptor) {
        }

        public static String getBHModName(IWebViewClientInterceptor interceptor) {
            return null;
        }

        public static String getBHModVersion(IWebViewClientInterceptor interceptor) {
            return null;
        }

        /**
         * Returns -1 rather than 0, so a caller can tell this default apart from a status of zero.
         */
        public static int getBHOfflineStatus(IWebViewClientInterceptor interceptor) {
            return -1;
        }

        public static void onPageFinished(IWebViewClientInterceptor interceptor) {
        }
    }
}
