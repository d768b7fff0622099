/*
 * Keeps, for one web view, the registered handler factories and the handlers loaded from them,
 * both keyed by namespace. A namespace must be registered with registerJsBridgeHandler first.
 * importJsBridgeHandler then creates its handler once, gives it the shared context and loads it.
 * After that, callJsBridgeHandler can route calls to it and getAllSupport lists its functions.
 * onDestroy releases the loaded handlers and empties both maps.
 */
package com.bilibili.common.webview.js;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.android.log.BLog;

public final class JsBridgeInvocationV2 {

    private static final String TAG = "JsBridgeInvocation";
    private final JsBridgeContextV2 context;
    /**
     * Concurrent maps allow iteration and updates from different threads without external locking.
     */
    private final Map<String, JsBridgeCallHandlerV2> handlers;
    private final Map<String, JsBridgeCallHandlerFactoryV2> factories;

    public JsBridgeInvocationV2(JsBridgeContextV2 context) {
        this.context = context;
        this.handlers = new ConcurrentHashMap<>();
        this.factories = new ConcurrentHashMap<>();
    }

    /**
     * 在主线程上依次交给已加载的、实现了{@link HostCallHandler}的Handler处理
     *
     * @param method 消息名
     * @param args 方法的参数
     * @return true表示该方法被消费
     */
    boolean callHostHandler(@NonNull String method, @Nullable Object... args) {
        for (JsBridgeCallHandlerV2 handler : handlers.values()) {
            // Off the main thread no handler is asked and the method returns false. On the main
            // thread, the first undestroyed HostCallHandler that returns true stops the loop, in
            // the map's unspecified iteration order.
            if (Looper.myLooper() == Looper.getMainLooper()
                    && handler instanceof HostCallHandler
                    && !handler.isDestroyed()) {
                if (((HostCallHandler)handler).onHandler(method, args)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将JS层调用分发到对应的{@link JsBridgeCallHandlerV2}
     *
     * @param namespace 需要调用的命名空间
     * @param function 需要调用的方法
     * @param data JS层的数据
     * @param callbackId 回调方法
     * @throws JsBridgeException 找不到命名空间对应的Handler
     */
    void callJsBridgeHandler(@NonNull String namespace,
                             @NonNull String function,
                             @Nullable JSONObject data,
                             @Nullable String callbackId) throws JsBridgeException {
        JsBridgeCallHandlerV2 nativeHandler = handlers.get(namespace);
        if (nativeHandler != null) {
            // A destroyed handler is skipped with only a log, so the call ends without an error
            // and the page gets no error result.
            if (!nativeHandler.isDestroyed()) {
                nativeHandler.invokeNative(function, data, callbackId);
            } else {
                BLog.e(TAG, "handler has is destroyed: " + namespace + "." + function);
            }
        } else {
            BLog.e(TAG, "invalid invoke native method namespace: " + namespace + "." + function);
            // Code 500 reaches the page through the dispatcher's error result.
            throw new JsBridgeException("Method not found.", 500);
        }
    }

    List<String> getAllSupport() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, JsBridgeCallHandlerV2> entry :handlers.entrySet()) {
            String namespace = entry.getKey();
            for (String f : entry.getValue().getSupportFunctions()) {
                // Each entry is qualified with its namespace, so function "toast" under "ui" is
                // listed as "ui.toast".
                list.add(namespace + "." + f);
            }
        }
        return list;
    }

    /**
     * 用已注册的工厂创建并加载一个{@link JsBridgeCallHandlerV2}。
     *
     * @param namespace 命名空间
     */
    void importJsBridgeHandler(@NonNull String namespace) {
        JsBridgeCallHandlerFactoryV2 factory = factories.get(namespace);
        if (factory != null) {
            // A namespace is loaded at most once; a repeated import keeps the existing handler and
            // only logs.
            if (!handlers.containsKey(namespace)) {
                JsBridgeCallHandlerV2 handler = factory.create();
                if (handler!=null) {
                    // The handler gets the shared context before it becomes reachable through the
                    // map.
                    handler.setJsBridgeContext(context);
                    handlers.put(namespace, handler);
                } else {
                    BLog.w(TAG, "Factory create empty js bridge,name: " + namespace);
                }
            } else {
                BLog.w(TAG, "Duplicated register JsBridgeHandler, namespace: " + namespace);
            }
        } else {
            BLog.e(TAG, "Please register first before importing, namespace: " + namespace);
        }
    }

    /**
     * 注册一个{@link JsBridgeCallHandlerV2}的工厂，
     * 业务代码应该使用{@link JsBridgeProxyV2#register(String, JsBridgeCallHandlerFactoryV2)}
     * @param namespace 命令空间
     */
    void registerJsBridgeHandler(@NonNull String namespace, @NonNull JsBridgeCallHandlerFactoryV2 factory) {
        // The first factory for a namespace wins; later ones are only logged and dropped.
        if (!factories.containsKey(namespace)) {
            factories.put(namespace, factory);
        } else {
            BLog.w(TAG, "Duplicated register JsBridgeHandler, namespace: " + namespace);
        }
    }

    void onDestroy() {
        for (JsBridgeCallHandlerV2 handler : handlers.values()) {
            // Handlers are released before the maps are cleared. Afterwards, imports fail for lack
            // of a factory and calls throw "Method not found."
            handler.release();
        }
        factories.clear();
        handlers.clear();
    }
}
