/*
 * Wraps a JsBridgeProxyV2 for one BiliWebView, configured through Builder. The Builder only
 * collects handler factories: one optional factory per fixed scope, plus two lazily created maps
 * of custom factories keyed by name. build() passes the Builder to the private constructor, which
 * registers every non-null factory on the new bridge. After that the public methods just forward
 * to the bridge, so factories added through register or registerBuiltin go straight to it.
 */
package com.bilibili.pangu.base.web;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.common.webview.js.JsBridgeProxyV2;

import java.util.HashMap;

public class JsBridgeProxy {

    /**
     * Host handler name that onActivityResult calls through callHostHandler.
     */
    public static final String HOST_HANDLER_METHOD_ONACTIVITYRESULT = "onActivityResult";

    /**
     * Created in the constructor from the Builder's web view and never replaced.
     */
    private final JsBridgeProxyV2 bridge;

    @UiThread
    public boolean callHostHandler(@NonNull String methodName, @Nullable Object... extraArgs) {
        return bridge.callHostHandler(methodName, extraArgs);
    }

    public void jsonCallbackToJs(Object... extraArgs) {
        bridge.jsonCallbackToJs(extraArgs);
    }

    @UiThread
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Arguments reach the handler in the order requestCode, resultCode, data, and the return
        // value is the bridge's own.
        return callHostHandler(HOST_HANDLER_METHOD_ONACTIVITYRESULT, requestCode, resultCode, data);
    }

    @UiThread
    public void onDestroy() {
        bridge.onDestroy();
    }

    public void register(@NonNull String method, @NonNull JsBridgeCallHandlerFactoryV2 iJsBridgeCallHandler) {
        bridge.register(method, iJsBridgeCallHandler);
    }

    public void registerBuiltin(@NonNull String scope, @NonNull JsBridgeCallHandlerFactoryV2 iJsBridgeCallHandler) {
        bridge.registerBuiltin(scope, iJsBridgeCallHandler);
    }

    public void setDebuggable(boolean debuggable) {
        bridge.setDebuggable(debuggable);
    }


    /**
     * Registers the fixed scopes first, in the order global, ability, auth, share, offline, net,
     * utils, pay, skipping unset ones. Then it registers the custom method factories, and then the
     * custom builtin ones.
     */
    private JsBridgeProxy(@NonNull Builder builder) {
        bridge = new JsBridgeProxyV2(builder.webView);

        if (builder.globalHandlerFactory != null) {
            bridge.registerBuiltin("global", builder.globalHandlerFactory);
        }

        if (builder.abilityHandlerFactory != null) {
            bridge.registerBuiltin("ability", builder.abilityHandlerFactory);
        }

        if (builder.authHandlerFactory != null) {
            bridge.registerBuiltin("auth", builder.authHandlerFactory);
        }

        if (builder.shareHandlerFactory != null) {
            bridge.registerBuiltin("share", builder.shareHandlerFactory);
        }

        if (builder.offlineHandlerFactory != null) {
            bridge.registerBuiltin("offline", builder.offlineHandlerFactory);
        }

        if (builder.netHandlerFactory != null) {
            bridge.registerBuiltin("net", builder.netHandlerFactory);
        }

        if (builder.utilsHandlerFactory != null) {
            bridge.registerBuiltin("utils", builder.utilsHandlerFactory);
        }

        if (builder.payHandlerFactory != null) {
            bridge.registerBuiltin("pay", builder.payHandlerFactory);
        }

        // HashMap iteration order is unspecified, so custom factories are not registered in the
        // order they were added; null values are skipped.
        if (builder.jsHandlerFactories != null) {
            for (String method : builder.jsHandlerFactories.keySet()) {
                JsBridgeCallHandlerFactoryV2 factory = builder.jsHandlerFactories.get(method);
                if (factory != null) {
                    bridge.register(method, factory);
                }
            }
        }

        // Custom builtin scopes go last, after the fixed ones; if one reuses a fixed scope name,
        // which registration takes effect depends on JsBridgeProxyV2.
        if (builder.builtinHandlerFactories != null) {
            for (String method : builder.builtinHandlerFactories.keySet()) {
                JsBridgeCallHandlerFactoryV2 factory = builder.builtinHandlerFactories.get(method);
                if (factory != null) {
                    bridge.registerBuiltin(method, factory);
                }
            }
        }
    }

    /**
     * Each setter overwrites its field, so calling one twice keeps the last factory. Each build()
     * creates a new proxy and bridge from the fields as they are at that moment.
     */
    public static class Builder {
        /**
         * Required; the bridge is created for this view.
         */
        private BiliWebView webView;

        @Nullable
        private JsBridgeCallHandlerFactoryV2 globalHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 abilityHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 authHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 shareHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 offlineHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 netHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 utilsHandlerFactory;
        @Nullable
        private JsBridgeCallHandlerFactoryV2 payHandlerFactory;

        /**
         * Created on first use by registerJsBridgeHandlerFactory; null means none were added.
         */
        @Nullable
        private HashMap<String, JsBridgeCallHandlerFactoryV2> jsHandlerFactories;
        @Nullable
        private HashMap<String, JsBridgeCallHandlerFactoryV2> builtinHandlerFactories;

        public Builder(@NonNull BiliWebView webView) {
            this.webView = webView;
        }

        public JsBridgeProxy build() {
            return new JsBridgeProxy(this);
        }

        public Builder registerAbilityJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            abilityHandlerFactory = factory;
            return this;
        }

        public Builder registerAuthJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.authHandlerFactory = factory;
            return this;
        }


        public Builder registerGlobalJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.globalHandlerFactory = factory;
            return this;
        }

        /**
         * isBuiltin picks the map: true sends the factory to builtinHandlerFactories, registered
         * with registerBuiltin; false sends it to jsHandlerFactories, registered with register. A
         * repeated name replaces the earlier factory in that map, so registering foo twice keeps
         * only the second.
         */
        public Builder registerJsBridgeHandlerFactory(@NonNull String method,
            @NonNull JsBridgeCallHandlerFactoryV2 factory, boolean isBuiltin) {
            if (isBuiltin) {
                if (builtinHandlerFactories == null) {
                    builtinHandlerFactories = new HashMap<>();
                }
                builtinHandlerFactories.put(method, factory);
            } else {
                if (jsHandlerFactories == null) {
                    jsHandlerFactories = new HashMap<>();
                }
                jsHandlerFactories.put(method, factory);
            }
            return this;
        }

        public Builder registerNetJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.netHandlerFactory = factory;
            return this;
        }

        public Builder registerOfflineJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.offlineHandlerFactory = factory;
            return this;
        }

        public Builder registerPayJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.payHandlerFactory = factory;
            return this;
        }

        public Builder registerShareJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.shareHandlerFactory = factory;
            return this;
        }


        public Builder registerUtilsJsBridgeHandlerFactory(
            @NonNull JsBridgeCallHandlerFactoryV2 factory) {
            this.utilsHandlerFactory = factory;
            return this;
        }
    }
}
