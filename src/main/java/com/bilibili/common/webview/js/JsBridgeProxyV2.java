/*
 * Sets up the bridge for one web view. It creates the shared context, the invocation that holds
 * handlers and the dispatcher, then installs the dispatcher as a JavaScript interface under the
 * inject name. Business code registers handler factories and calls loaded host handlers through
 * it, and onDestroy tears the three parts down in order.
 */
package com.bilibili.common.webview.js;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bilibili.app.comm.bh.BiliWebView;

public final class JsBridgeProxyV2 {
    private static final String DEFAULT_INJECT_NAME = "biliInject";
    private static final String DEFAULT_CALLBACK_FUNC_NAME = "window.biliInject.biliCallbackReceived";

    private JsBridgeContextV2 context;

    private JsBridgeInvocationV2 invocation;
    private JsBridgeDispatcherV2 dispatcher;

    @SuppressLint("AddJavascriptInterface")
    public JsBridgeProxyV2(@NonNull BiliWebView webView, @NonNull String injectName, @NonNull String callbackFuncName) {
        this.context = new JsBridgeContextV2(webView, injectName, callbackFuncName);
        this.invocation = new JsBridgeInvocationV2(context);
        this.dispatcher = new JsBridgeDispatcherV2(context, invocation);

        // Removing first means an interface already added under the same name is replaced by this
        // dispatcher.
        webView.removeJavascriptInterface(injectName);
        webView.addJavascriptInterface(dispatcher, injectName);
    }

    public JsBridgeProxyV2(@NonNull BiliWebView webView) {
        this(webView, DEFAULT_INJECT_NAME, DEFAULT_CALLBACK_FUNC_NAME);
    }

    /**
     * 交给已加载的{@link HostCallHandler}处理消息
     *
     * @param method 消息名
     * @param args 方法调用的参数
     * @return true表示该方法被消费
     */
    @UiThread
    public boolean callHostHandler(@NonNull String method, @Nullable Object... args) {
        return invocation.callHostHandler(method, args);
    }

    public void setDebuggable(boolean enable) {
        context.setDebuggable(enable);
    }

    public void jsonCallbackToJs(Object... data) {
        dispatcher.callbackToJS(data);
    }

    @UiThread
    public void onDestroy() {
        // The context is marked destroyed first, so postMessage refuses new page calls before the
        // handlers are released.
        context.onDestroy();
        invocation.onDestroy();
        dispatcher.release();
    }

    /**
     * 注册一个{@link JsBridgeCallHandlerV2}的工厂，页面通过{@code global.import}加载它。
     *
     * @param namespace 命名空间
     * @param factory 命令空间对应的工厂方法
     */
    public void register(@NonNull String namespace, @NonNull JsBridgeCallHandlerFactoryV2 factory) {
        invocation.registerJsBridgeHandler(namespace, factory);
    }

    /**
     * 注册并立即加载一个内置的{@link JsBridgeCallHandlerV2}，
     * 页面不用{@code global.import}就可以直接调用。
     *
     * @param namespace 命名空间
     * @param factory 命令空间对应的工厂方法
     */
    public void registerBuiltin(@NonNull String namespace, @NonNull JsBridgeCallHandlerFactoryV2 factory) {
        // Because the first registration wins, if the namespace already had a factory, that
        // earlier factory is the one imported here.
        invocation.registerJsBridgeHandler(namespace, factory);
        invocation.importJsBridgeHandler(namespace);
    }
}
