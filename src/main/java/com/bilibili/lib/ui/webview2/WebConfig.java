/*
 * Holds the process-wide defaults for web pages: a delegate that makes the behavior wrapper, a
 * delegate that makes the legacy bridge, and a map of default JavaScript method classes keyed by
 * scheme. A single instance is either created lazily by getInstance or installed beforehand by
 * init. WebBehavior and WebProxy.Builder read that instance every time they are constructed or
 * built. A Builder-made config carries only what was set on it, while the lazy default routes both
 * delegates to the factories and has no method map.
 */
package com.bilibili.lib.ui.webview2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public final class WebConfig {

    /**
     * volatile so that the unlocked first check in getInstance only sees a fully constructed
     * instance published by another thread.
     */
    private static volatile WebConfig sInstance;

    public interface WebBehaviorWrapperDelegate {
        @Nullable
        WebBehaviorWrapper getDefaultWebBehaviorWrapper(AppCompatActivity activity);
    }

    public interface JSBridgeLegacyDelegate {
        @Nullable
        JavaScriptBridgeLegacy getDefaultJSBridgeLegacy();
    }

    private JSBridgeLegacyDelegate jsBridgeLegacyDelegate;
    private WebBehaviorWrapperDelegate behaviorWrapperDelegate;
    private Map<String, Class<? extends JavaScriptBridge.JavaScriptMethod>> defaultJavaScriptMethodMap;

    @NonNull
    public static WebConfig getInstance() {
        if (sInstance == null) {
            synchronized (WebConfig.class) {
                if (sInstance == null) {
                    sInstance = new WebConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first instance counts: if getInstance has already run, the default stays and the
     * given config is silently ignored, so init must come before any page is created.
     */
    public static synchronized void init(@NonNull WebConfig delegate) {
        if (sInstance == null) {
            sInstance = delegate;
        }
    }

    @Nullable
    public JavaScriptBridgeLegacy getDefaultJSBridgeLegacy() {
        return jsBridgeLegacyDelegate == null ? null : jsBridgeLegacyDelegate.getDefaultJSBridgeLegacy();
    }

    /**
     * Null unless a Builder added at least one non-null scheme; the stored map is returned
     * directly, not copied.
     */
    @Nullable
    public Map<String, Class<? extends JavaScriptBridge.JavaScriptMethod>> getDefaultJavaScriptMethodMap() {
        return defaultJavaScriptMethodMap;
    }

    @Nullable
    public WebBehaviorWrapper getDefaultWebBehaviorWrapper(AppCompatActivity activity) {
        return behaviorWrapperDelegate == null ? null : behaviorWrapperDelegate.getDefaultWebBehaviorWrapper(activity);
    }

    /**
     * Each built-in delegate passes itself to its factory; with the factories shown both return
     * null, so default pages get no wrapper and no legacy bridge.
     */
    private WebConfig() {
        behaviorWrapperDelegate = new WebBehaviorWrapperDelegate() {

            @Override
            public WebBehaviorWrapper getDefaultWebBehaviorWrapper(AppCompatActivity activity) {
                return BehaviorWrapperFactory.createDefaultWebBehaviorWrapper(this, activity);
            }
        };

        jsBridgeLegacyDelegate = new JSBridgeLegacyDelegate() {

            @Override
            public JavaScriptBridgeLegacy getDefaultJSBridgeLegacy() {
                return LegacyBridgeFactory.createDefaultJSBridgeLegacy(this);
            }
        };
    }

    /**
     * Either delegate may be null here, and the matching getter then returns null. The map is
     * copied, so appending to the Builder after build leaves this config unchanged.
     */
    private WebConfig(Builder builder) {
        behaviorWrapperDelegate = builder.behaviorWrapperDelegate;
        jsBridgeLegacyDelegate = builder.jsBridgeLegacyDelegate;
        if (builder.javaScriptMethodMap != null) {
            defaultJavaScriptMethodMap = new HashMap<>(builder.javaScriptMethodMap);
        }
    }

    public static class Builder {

        private JSBridgeLegacyDelegate jsBridgeLegacyDelegate;
        private WebBehaviorWrapperDelegate behaviorWrapperDelegate;
        private Map<String, Class<? extends JavaScriptBridge.JavaScriptMethod>> javaScriptMethodMap;

        /**
         * A null scheme is ignored; adding the same scheme twice keeps only the last class.
         */
        public Builder appendDefaultJavaScriptMethod(String scheme, Class<? extends JavaScriptBridge.JavaScriptMethod> clazz) {
            if (scheme != null) {
                if (javaScriptMethodMap == null) {
                    javaScriptMethodMap = new HashMap<>();
                }
                javaScriptMethodMap.put(scheme, clazz);
            }
            return this;
        }

        public WebConfig build() {
            return new WebConfig(this);
        }

        public Builder setJSBridgeLegacyDelegate(@NonNull JSBridgeLegacyDelegate delegate) {
            this.jsBridgeLegacyDelegate = delegate;
            return this;
        }

        public Builder setWebBehaviorWrapperDeleagte(@NonNull WebBehaviorWrapperDelegate delegate) {
            this.behaviorWrapperDelegate = delegate;
            return this;
        }
    }


}
