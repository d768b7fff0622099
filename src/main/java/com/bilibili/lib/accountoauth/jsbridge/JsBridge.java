/*
 * Wires a web view to a JsBridgeProxyV2 and registers handler factories on it. The global and auth
 * factories are registered as builtins under fixed names. Then the entries of two name-to-factory
 * maps are registered, one map plainly and one as builtins. The Builder collects the web view and
 * factories, build creates the bridge, and destroy tears down the proxy.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.common.webview.js.JsBridgeProxyV2;

import java.util.HashMap;

public final class JsBridge {
    private final JsBridgeProxyV2 proxy;

    private JsBridge(@NonNull Builder builder) {
        proxy = new JsBridgeProxyV2(builder.webView);
        // Factories left unset are skipped, so a bridge built with only setAuthFactory registers
        // only under "auth" in this step.
        if (builder.globalFactory != null) {
            proxy.registerBuiltin("global", builder.globalFactory);
        }
        if (builder.authFactory != null) {
            proxy.registerBuiltin("auth", builder.authFactory);
        }
        if (builder.globalHandlers != null) {
            for (String key : builder.globalHandlers.keySet()) {
                JsBridgeCallHandlerFactoryV2 f = builder.globalHandlers.get(key);
                // Null map values are skipped rather than registered.
                if (f == null) {
                    continue;
                }
                proxy.register(key, f);
            }
        }
        if (builder.builtinHandlers != null) {
            for (String key : builder.builtinHandlers.keySet()) {
                JsBridgeCallHandlerFactoryV2 f = builder.builtinHandlers.get(key);
                if (f == null) {
                    continue;
                }
                proxy.registerBuiltin(key, f);
            }
        }
    }

    /**
     * This must be called on the UI thread, as the annotation marks.
     */
    @UiThread
    public void destroy() {
        proxy.onDestroy();
    }

    public static class Builder {
        @Nullable
        private JsBridgeCallHandlerFactoryV2 globalFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 authFactory;
        @Nullable
        private HashMap<String, JsBridgeCallHandlerFactoryV2> globalHandlers;
        @Nullable
        private HashMap<String, JsBridgeCallHandlerFactoryV2> builtinHandlers;
        /**
         * The web view is required at construction, and the proxy is built around it.
         */
        private BiliWebView webView;

        public Builder(@NonNull BiliWebView webView) {
            this.webView = webView;
        }

        public Builder setAuthFactory(@NonNull JsBridgeCallHandlerFactoryV2 factory) {
            authFactory = factory;
            return this;
        }


        public JsBridge build() {
            return new JsBridge(this);
        }

        public Builder setGlobalFactory(@NonNull JsBridgeCallHandlerFactoryV2 factory) {
            globalFactory = factory;
            return this;
        }

    }
}
