/*
 * Represents one web view engine. It builds an IBiliWebView for a given BiliWebView through three
 * overloads that mirror the Android view constructors: context only, context with attributes, and
 * context with attributes and a default style attribute. It also exposes its cookie manager, a
 * debug-mode switch and an int type identifier.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bh.IBiliWebView;

public interface IWebViewCore {
    IBiliWebView createWebView(BiliWebView biliWebView, Context context);

    IBiliWebView createWebView(BiliWebView biliWebView, Context context, AttributeSet attributeSet);

    IBiliWebView createWebView(BiliWebView biliWebView, Context context, AttributeSet attributeSet, int defStyleAttr);

    void enableDebugMode(boolean enabled);

    IBiliCookieManager getCookieManager();

    /**
     * Int identifier telling this core apart from other registered cores.
     */
    int getType();
}
