/*
 * Wires a WebView to native code: a Builder assembles a WebProxy, registers JavaScript method
 * classes with its JavaScriptInvocation, and, for pages whose host matches
 * DomainPatterns.biliDomain, exposes a JavaScriptBridgeUniversal object and an optional
 * JavaScriptBridgeLegacy. Pages call back in through invokeNative or invokeNativeLegacy, and
 * native code answers by building "javascript:" strings that are posted to the WebView. Activity
 * lifecycle calls fan out to both bridges. After onDestroy nulls the WebView and activity,
 * isDestroy turns almost every public call into a no-op.
 */
package com.bilibili.lib.ui.webview2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.droid.thread.HandlerThreads;

import domain.DomainPatterns;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.danmaku.android.log.BLog;

public class WebProxy {

    private static final String TAG = "WebProxy";

    /**
     * Immutable snapshot of the activity, WebView and behavior at the moment it is made, so
     * callers can hold all three together without going back through the proxy.
     */
    public static class Keeper {

        private final AppCompatActivity activity;
        private final WebView webView;
        private final WebBehavior behavior;

        public Keeper(AppCompatActivity activity, WebView webView, WebBehavior behavior) {
            this.activity = activity;
            this.webView = webView;
            this.behavior = behavior;
        }

        @NonNull
        public AppCompatActivity activity() {
            return activity;
        }

        @NonNull
        public WebBehavior behavior() {
            return behavior;
        }

        @NonNull
        public WebView webView() {
            return webView;
        }
    }

    /**
     * Third-party cookies can only be toggled per WebView from Lollipop on; on older releases the
     * call is skipped and the platform default stays.
     */
    public static void enableAcceptThirdPartyCookies(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Process-wide registry shared by every proxy built with setExternalMethods(true); created
     * lazily on the first register call, so it stays null until something registers.
     */
    private static JavaScriptRegistration sScriptRegistration;

    public static boolean isBiliDomain(Uri uri) {
        final String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return DomainPatterns.biliDomain.matcher(host).find();
    }

    /**
     * Registrations are read only inside Builder.build, so a class registered here reaches proxies
     * built afterwards, not ones that already exist.
     */
    public static void register(String name, Class<? extends JavaScriptBridge.JavaScriptMethod> clazz) {
        if (sScriptRegistration == null) {
            sScriptRegistration = new JavaScriptRegistration();
        }
        sScriptRegistration.register(name, clazz);
    }

    public static void unregister(String name) {
        if (sScriptRegistration != null) {
            sScriptRegistration.unregister(name);
        }
    }

    /**
     * Objects added via the builder's addJavascriptInterface, keyed by name, looked up by the
     * three-argument invokeNativeLegacy.
     */
    private final Map<String, Object> attachedObjects = new HashMap<>();

    private AppCompatActivity activity;
    private WebView webView;

    private WebBehavior behavior;

    private JavaScriptBridgeLegacy legacyBridge;
    private final JavaScriptInvocation invocation;

    /**
     * Private so instances come only from Builder.build, which attaches the behavior before
     * returning; the invocation gets a back reference to this proxy at once.
     */
    private WebProxy(AppCompatActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        invocation = new JavaScriptInvocation();
        invocation.attachProxy(this);
    }

    /**
     * Forwards the new activity to the behavior, so it expects attach(WebBehavior) to have run
     * first, as build does.
     */
    public WebProxy attach(AppCompatActivity activity) {
        this.activity = activity;
        behavior.attach(activity);
        return this;
    }

    /**
     * Any bridge that is not a JavaScriptBridgeLegacy is ignored and the current legacy bridge is
     * kept.
     */
    public WebProxy attach(JavaScriptBridge jsBridge) {
        if (jsBridge instanceof JavaScriptBridgeLegacy) {
            this.legacyBridge = (JavaScriptBridgeLegacy) jsBridge;
        }
        return this;
    }

    public WebProxy attach(WebBehavior behavior) {
        this.behavior = behavior;
        return this;
    }

    public WebProxy attach(String name, Object o) {
        attachedObjects.put(name, o);
        return this;
    }

    /**
     * Notifies the invocation first and then the legacy bridge, if any; ignored once destroyed.
     */
    public void error(String func) {
        if (isDestroy()) {
            return;
        }
        invocation.error();
        if (legacyBridge != null) {
            legacyBridge.error(func);
        }
    }

    public void evaluateJavascript(String text) {
        if (webView == null) {
            return;
        }
        evaluateJavascript(webView, text);
    }
    Method findNative(String func) {
        return invocation.findMethod(func);
    }

    List<String> getAllSupport() {
        return invocation.getAllSupport();
    }

    /**
     * Returns null once the proxy counts as destroyed, so callers must check before using the
     * Keeper.
     */
    @Nullable
    public Keeper getReliableContextWrapper() {
        if (isDestroy()) {
            return null;
        }
        return new Keeper(activity, webView, behavior);
    }


    void importMethods(String prefix) {
        invocation.importMethods(prefix);
    }

    /**
     * 注入JavaScript
     */
    public void injectJavaScript(String url) {
        if (webView == null) {
            return;
        }
        String scriptUrl = url;
        // Builds a snippet that appends a script element with the given src to document.body, so
        // it only works once the page has a body.
        String src = "javascript: var s = document.createElement( 'script' );s.setAttribute( 'src', '" +
                scriptUrl + "' );document.body.appendChild( s );";
        evaluateJavascript(webView, src);
    }

    JSON invokeNative(String func, JSONObject json) throws WebError {
        return invocation.invokeMethod(func, json);
    }

    /**
     * Dispatches by reflection on the legacy bridge: an empty or null json selects a public
     * no-argument method named func, otherwise a public method taking one String. A missing method
     * makes getMethod throw, and that exception, like any thrown by the invoked method, is logged
     * and dropped.
     */
    void invokeNativeLegacy(String func, String json) {
        if (legacyBridge == null) {
            return;
        }
        // use reflection to find the func and invoke it;
        try {
            if (TextUtils.isEmpty(json)) {
                Method method = legacyBridge.getClass().getMethod(func);
                if (method != null) {
                    method.invoke(legacyBridge);
                }
            } else {
                Method method = legacyBridge.getClass().getMethod(func, String.class);
                if (method != null) {
                    method.invoke(legacyBridge, json);
                }
            }
        } catch (Exception e) {
            BLog.w(TAG, e);
        }
    }

    void invokeNativeLegacy(String objName, String func, String json) {
        Object target = attachedObjects.get(objName);
        if (target == null) {
            return;
        }
        // use reflection to find the func on the attached object and invoke it;
        try {
            if (TextUtils.isEmpty(json)) {
                Method method = target.getClass().getMethod(func);
                if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                    method.invoke(target);
                }
            } else {
                Method method = target.getClass().getMethod(func, String.class);
                if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                    method.invoke(target, json);
                }
            }
        } catch (Exception e) {
            BLog.w(TAG, e);
        }
    }

    /**
     * True after onDestroy, before an activity is set, or while the activity is finishing; most
     * public entry points check this first.
     */
    public boolean isDestroy() {
        return (webView == null || activity == null || activity.isFinishing());
    }

    /**
     * The check runs here and again after the post, because the proxy can be destroyed between the
     * two.
     */
    public void jsonCallback(final String func, final String error, final Object... rv) {
        if (isDestroy()) {
            return;
        }
        webView.post(() -> invokeJsCallback(error, rv, func));
    }

    /**
     * The parameter named error is written as the JavaScript function to call, and func names the
     * window object whose success and error hooks are told the outcome. Null values are skipped,
     * JSONObject and JSONArray are written as raw JSON, and anything else is wrapped in single
     * quotes. For example func "biliapp", error "cb" and rv ("a", {"x":1}) give
     * javascript:try{cb('a',{"x":1});window.biliapp.success('cb');}catch(error){console.error('biliapp:'+error.message);window.biliapp.error('cb');}
     */
    private void invokeJsCallback(String error, Object[] rv, final String func) {
        if (isDestroy()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("try{");
        sb.append(error);
        sb.append('(');
        for (Object o : rv) {
            if (o != null) {
                if ((o instanceof JSONObject) || (o instanceof JSONArray)) {
                    sb.append(JSON.toJSONString(o));
                } else {
                    sb.append('\'');
                    sb.append(o.toString());
                    sb.append('\'');
                }
                sb.append(',');
            }
        }
        // drop the trailing argument separator, if any
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(");").append("window.")
                .append(func).append(".success('")
                .append(error).append("');").append("}catch(error){")
                .append("console.error('").append(func).append(":'+error.message);")
                .append("window.").append(func).append(".error('")
                .append(error).append("');}");
        evaluateJavascript(webView, sb.toString());
    }

    /**
     * Uses |= rather than || so the invocation always sees the result even after the legacy bridge
     * has handled it; the result is true if either side handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isDestroy()) {
            return false;
        }
        boolean handled = false;
        if (legacyBridge != null) {
            handled = legacyBridge.onActivityResult(requestCode, resultCode, data);
        }
        handled |= invocation.onActivityResult(requestCode, resultCode, data);
        return handled;
    }

    /**
     * Same pattern as onActivityResult: both handlers run, legacy first, and either one returning
     * true consumes the back press.
     */
    public boolean onBackPressed() {
        if (isDestroy()) {
            return false;
        }
        boolean handled = false;
        if (legacyBridge != null) {
            handled = legacyBridge.onBackPressed();
        }
        handled |= invocation.onBackPressed();
        return handled;
    }

    /**
     * Not guarded by isDestroy: the bridges get their destroy callback and the behavior is reset
     * before the WebView is torn down. Nulling webView and activity afterwards makes later calls
     * return early.
     */
    public void onDestroy() {

        if (legacyBridge != null) {
            legacyBridge.onActivityDestroy();
        }
        invocation.onActivityDestroy();

        behavior.reset();

        if (null != webView) {
            // The view is detached from its parent before destroy, so the hierarchy no longer
            // holds a destroyed WebView.
            final ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        activity = null;
    }

    public void onPause() {
        if (isDestroy()) {
            return;
        }
        if (legacyBridge != null) {
            legacyBridge.onPause();
        }
        invocation.onPause();
    }

    public void onResume() {
        if (isDestroy()) {
            return;
        }
        if (legacyBridge != null) {
            legacyBridge.onResume();
        }
        invocation.onResume();
    }

    public void onStart() {
        if (isDestroy()) {
            return;
        }
        if (legacyBridge != null) {
            legacyBridge.onStart();
        }
        invocation.onStart();
    }

    public void onStop() {
        if (isDestroy()) {
            return;
        }
        if (legacyBridge != null) {
            legacyBridge.onStop();
        }
        invocation.onStop();
    }

    public void onWebReload() {
        if (isDestroy()) {
            return;
        }
        if (legacyBridge != null) {
            legacyBridge.onWebReload();
        }
        invocation.onWebReload();
    }

    public void registerMethods(String prefix, Class<? extends JavaScriptBridge.JavaScriptMethod> clazz) {
        invocation.registerMethods(prefix, clazz);
    }

    /**
     * Ignored once destroyed, since webView may already be null.
     */
    public void removeJavascriptInterface(String name) {
        if (isDestroy()) {
            return;
        }
        webView.removeJavascriptInterface(name);
    }

    public void runOnUiThread(@NonNull Runnable action) {
        if (isDestroy()) {
            return;
        }
        activity.runOnUiThread(action);
    }

    public void success(String func) {
        if (isDestroy()) {
            return;
        }
        invocation.success();
        //for LegacyBridge
        if (legacyBridge != null) {
            legacyBridge.success(func);
        }
    }

    /**
     * Every script runs from a post on the WebView's own queue, so callers may be on any thread.
     * Text without a leading "javascript" gets the "javascript:" prefix. From KitKat on,
     * evaluateJavascript is tried first, and loadUrl is the fallback when that throws or the
     * release is older.
     */
    private static void evaluateJavascript(WebView webView, String text) {
        webView.post(() -> {
            String executable = text;
            if (!executable.startsWith("javascript")) {
                executable = "javascript:" + executable;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.evaluateJavascript(executable, null);
                    return;
                } catch (Exception e) {
                    BLog.w(TAG, "evaluateJavascript error", e);
                }
            }
            try {
                webView.loadUrl(executable);
            } catch (NullPointerException e) {
                BLog.w(TAG, "loadUrl() to run Javascript error", e);
            }
        });
    }

    /**
     * Calls func with the params and reports to window.biliapp. Only JSONObject is written as raw
     * JSON; every other param, JSONArray included, is quoted through toString.
     */
    @Deprecated
    public static void evaluateJavascript(WebView webView, String func, Object... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("try{");
        sb.append(func);
        sb.append('(');
        for (Object param : params) {
            if(param instanceof JSONObject)
                sb.append(((JSONObject) param).toJSONString());
            else {
                sb.append('\'');
                sb.append(param.toString());
                sb.append('\'');
            }
            sb.append(',');
        }
        // drop the trailing argument separator, if any
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(");").append("window.biliapp.success('")
                .append(func).append("');").append("}catch(error){")
                .append("console.error('biliapp:'+error.message);")
                .append("window.biliapp.error('").append(func)
                .append("');}");
        evaluateJavascript(webView, sb.toString());
    }

    /**
     * Runs window._biliapp.callback with params through HandlerThreads.runOn; the script itself is
     * then posted to the WebView by the private evaluateJavascript.
     */
    @Deprecated
    public static void jsonCallback(final WebView webView, final Object... params) {

        if (null == webView) {
            BLog.w("jsonCallback() null webview!");
            return;
        }

        HandlerThreads.runOn(0, new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(webView, "window._biliapp.callback", params);
            }
        });
    }

    /**
     * Collects configuration and applies it in build; each setter only records a value, so call
     * order before build does not matter.
     */
    public static class Builder {

        /**
         * Default script injected when setSupportedJS(true) is in effect and no URL was given.
         */
        private static final String URL_JSB_SUPPORT = "https://cdn.example/static/app-inject-bridging.js";

        private AppCompatActivity activity;
        private WebView webView;

        private String supportedJSUrl;
        private Uri uri;
        /**
         * Starts as the shared immutable empty list; ensureInterfaceList swaps in a mutable list
         * before the first add.
         */
        private List<Pair<Object, String>> interfaces = Collections.emptyList();
        private WebBehavior behavior;
        private String jsObjectName = "biliInject";

        private JavaScriptBridgeLegacy legacyBridge;

        private boolean externalMethods = false;

        private boolean supportedJS = true;

        /**
         * Load progress (1 to 100) at which the support script is injected; the default 20 means
         * injection starts at about a fifth of the page load.
         */
        private int supportedJSProgress = 20;

        /**
         * Method classes keyed by scheme prefix; a Set drops a class registered twice under the
         * same prefix.
         */
        private final Map<String, Set<Class<? extends JavaScriptBridge.JavaScriptMethod>>> methodMap = new HashMap<>();

        public Builder(@Nullable AppCompatActivity activity, @NonNull WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @Deprecated
        public Builder addJavascriptInterface(Object object, String name) {
            ensureInterfaceList();
            interfaces.add(new Pair<Object, String>(object, name));
            return this;
        }

        @SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
        public WebProxy build() {
            // Defaults from WebConfig fill in only prefixes the caller has not registered, so any
            // class registered for a prefix replaces the whole default for it.
            Map<String, Class<? extends JavaScriptBridge.JavaScriptMethod>> defaultMap = WebConfig.getInstance().getDefaultJavaScriptMethodMap();
            if (defaultMap != null) {
                for (String base : defaultMap.keySet()) {
                    if (base != null && !methodMap.containsKey(base)) {
                        registerBuiltinMethods(base, defaultMap.get(base));
                    }
                }
            }
            final WebProxy webProxy = new WebProxy(activity, webView);
            // Named objects become reachable through the three-argument invokeNativeLegacy.
            for (Pair<Object, String> entry : interfaces) {
                webProxy.attach(entry.second, entry.first);
            }
            // Bridges are installed only when of(uri) was called and the host matches; a null uri
            // or any other host gets no JavaScript bridge, only behavior and method registrations.
            if (uri != null && isBiliDomain(uri)) {
                if (legacyBridge == null) {
                    // use default legacy bridge
                    legacyBridge = WebConfig.getInstance().getDefaultJSBridgeLegacy();
                }
                if (legacyBridge != null) {
                    legacyBridge.attachProxy(webProxy);
                    webProxy.attach(legacyBridge);
                }
                final JavaScriptBridgeUniversal jsbUniversal = new JavaScriptBridgeUniversal(jsObjectName);
                jsbUniversal.attachProxy(webProxy);
                // Removes any object already bound under this name before adding the new one, so a
                // rebuilt proxy replaces the earlier binding.
                webView.removeJavascriptInterface(jsObjectName);
                webView.addJavascriptInterface(jsbUniversal, jsObjectName);
                if (supportedJS) {
                    if (supportedJSUrl == null) {
                        supportedJSUrl = URL_JSB_SUPPORT;
                    }

                    webView.setWebChromeClient(new BaseWebView.WebChromeClientWrapper() {

                        private final int progressThreshold = supportedJSProgress;
                        private boolean injected = false;

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // Progress below the threshold clears the flag, so each new load
                            // injects once more when it crosses the threshold. With threshold 20,
                            // progress 10 resets the flag, 20 injects, and 60 or 100 do nothing.
                            if (newProgress < progressThreshold) {
                                // when new url start from 0, reset
                                if (injected) {
                                    injected = false;
                                }
                            } else {
                                if (!injected) {
                                    injected = true;
                                    jsbUniversal.injectSupportJS(supportedJSUrl);
                                }
                            }
                            super.onProgressChanged(view, newProgress);
                        }
                    });
                    // Replaces any WebViewClient set earlier, just as the chrome client above
                    // replaces the earlier one.
                    webView.setWebViewClient(new BaseWebView.WebViewClientWrapper() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // some times current html may have no body, so we need check and inject here again.
                            jsbUniversal.checkAndInjectSupportJS(supportedJSUrl);
                            super.onPageFinished(view, url);
                        }
                    });
                }
            }

            // The behavior is attached after the bridges are set up, so attach(AppCompatActivity)
            // works on the returned proxy.
            if (behavior == null) {
                behavior = new WebBehavior(activity);
            }

            webProxy.attach(behavior);
            // Builder prefixes are registered and then imported, while external ones below are
            // registered only and not passed to importMethods.
            for (Map.Entry<String, Set<Class<? extends JavaScriptBridge.JavaScriptMethod>>> entry : methodMap.entrySet()) {
                final String key = entry.getKey();
                final Set<Class<? extends JavaScriptBridge.JavaScriptMethod>> set = entry.getValue();
                for (Class<? extends JavaScriptBridge.JavaScriptMethod> m : set) {
                    webProxy.registerMethods(key, m);
                }
                webProxy.importMethods(key);
            }

            if (externalMethods) {
                if (sScriptRegistration != null) {
                    for (Map.Entry<String, Set<Class<? extends JavaScriptBridge.JavaScriptMethod>>> entry : sScriptRegistration
                            .getMap()
                            .entrySet()) {
                        final String key = entry.getKey();
                        final Set<Class<? extends JavaScriptBridge.JavaScriptMethod>> set = entry.getValue();
                        for (Class<? extends JavaScriptBridge.JavaScriptMethod> m : set) {
                            webProxy.registerMethods(key, m);
                        }
                    }
                }
            }
            return webProxy;
        }

        public Builder of(@NonNull Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Calls for the same scheme add to one set, so one prefix can hold several method classes.
         */
        public Builder registerBuiltinMethods(String scheme, Class<? extends JavaScriptBridge.JavaScriptMethod> clazz) {
            Set<Class<? extends JavaScriptBridge.JavaScriptMethod>> methods = methodMap.get(scheme);
            if (methods == null) {
                methods = new HashSet<>();
                methodMap.put(scheme, methods);
            }
            methods.add(clazz);
            return this;
        }

        /**
         * @param externalMethods if want use registered methods. {@link WebProxy#register(String, Class)}
         */
        public Builder setExternalMethods(boolean externalMethods) {
            this.externalMethods = externalMethods;
            return this;
        }

        public Builder setJSObjectName(@NonNull String name) {
            this.jsObjectName = name;
            return this;
        }

        @Deprecated
        public Builder setJavaScriptBridge(@NonNull JavaScriptBridge bridge) {
            if (bridge instanceof JavaScriptBridgeLegacy) {
                this.legacyBridge = (JavaScriptBridgeLegacy) bridge;
            }
            return this;
        }

        public Builder setSupportedJS(boolean supported) {
            this.supportedJS = supported;
            return this;
        }

        /**
         * Compared with onProgressChanged values; a value above 100 would never be reached, so the
         * script would never be injected on progress.
         */
        public Builder setSupportedJSProgress(@IntRange(from = 1, to = 100) int progress) {
            this.supportedJSProgress = progress;
            return this;
        }

        public Builder with(@NonNull WebBehavior behavior) {
            this.behavior = behavior;
            return this;
        }

        /**
         * Turns support on as well as setting the URL; a null URL falls back to the default URL in
         * build.
         */
        public Builder setSupportedJS(String supportedJSUrl) {
            this.supportedJS = true;
            this.supportedJSUrl = supportedJSUrl;
            return this;
        }

        /**
         * Swaps the list only while it is empty, so after the first add the same ArrayList is kept
         * and added to.
         */
        private void ensureInterfaceList() {
            if (interfaces.isEmpty()) {
                interfaces = new ArrayList<>();
            }
        }
    }
}
