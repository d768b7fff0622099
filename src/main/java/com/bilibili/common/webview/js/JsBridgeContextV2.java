/*
 * Holds the state that the bridge dispatcher, the invocation and the handlers share for one web
 * view: the inject name, the JS callback function name, and the destroyed and debuggable flags.
 */
package com.bilibili.common.webview.js;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.bilibili.app.comm.bh.BiliWebView;

public final class JsBridgeContextV2 {
    @Nullable
    private BiliWebView webView;
    @NonNull
    private final String injectName;
    @NonNull
    private final String jsCallbackFuncName;

    /**
     * Both flags are volatile, so a write on one thread, such as the UI thread during teardown, is
     * seen by the JavaScript interface thread that calls into the bridge.
     */
    private volatile boolean destroyed = false;
    private volatile boolean debuggable = false;

    public JsBridgeContextV2(@NonNull BiliWebView webView, @NonNull String injectName, @NonNull String jsCallbackFuncName) {
        this.webView = webView;
        this.injectName = injectName;
        this.jsCallbackFuncName = jsCallbackFuncName;
    }

    @NonNull
    public String getInjectName() {
        return injectName;
    }

    @NonNull
    public String getJsCallbackFuncName() {
        return jsCallbackFuncName;
    }

    @Nullable
    public BiliWebView getWebView() {
        return webView;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    void onDestroy() {
        destroyed = true;
        webView = null;
    }
}
