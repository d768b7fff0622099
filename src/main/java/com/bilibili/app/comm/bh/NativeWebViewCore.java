/*
 * Acts as the single factory for web views backed by the platform android.webkit.WebView. It
 * builds a NativeWebView around the caller's BiliWebView and shares one NativeCookieManager
 * instance across all views. It also gates WebView content debugging behind the foundation's debug
 * flag.
 */
package com.bilibili.app.comm.bh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.bilibili.app.comm.bhwebview.api.IBiliCookieManager;
import com.bilibili.app.comm.bhwebview.api.IWebViewCore;

public final class NativeWebViewCore implements IWebViewCore {

    /**
     * The constructor is private, so this eager singleton is the only instance.
     */
    public static final NativeWebViewCore INSTANCE = new NativeWebViewCore();

    /**
     * Holds a reference to the cookie-manager singleton, so getCookieManager hands every caller
     * the same object.
     */
    private static final NativeCookieManager cookieManager = NativeCookieManager.INSTANCE;

    /**
     * Returns a fixed core type code that does not depend on any state.
     */
    @Override
    public int getType() {
        return 2;
    }

    private NativeWebViewCore() {
    }

    @Override
    public IBiliWebView createWebView(BiliWebView webView, Context context) {
        return new NativeWebView(webView, context);
    }

    @Override
    public IBiliWebView createWebView(
            BiliWebView webView, Context context, AttributeSet attrs) {
        return new NativeWebView(webView, context, null);
    }

    @Override
    public IBiliWebView createWebView(BiliWebView webView, Context context,
                                      AttributeSet attrs, int defStyleAttr) {
        return new NativeWebView(webView, context, null, defStyleAttr);
    }

    @Override
    public IBiliCookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * setWebContentsDebuggingEnabled is a static, process-wide setting. It is changed only when
     * the foundation reports a debug build; otherwise the request is silently ignored, whichever
     * value is passed.
     */
    @Override
    public void enableDebugMode(boolean enabled) {
        if (BiliWebView.Companion.getFoundation().getDebug()) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }

    }
}
