/*
 * Receives each bridge call from the page through postMessage, parses its JSON into a method name,
 * a data object and a callback id, and routes it through invokeNative. Methods are
 * namespace-qualified names such as "ns.fn". Two global ones are answered here, and the rest go to
 * the shared JsBridgeInvocationV2 that owns the loaded handlers. Rejected calls and thrown errors
 * become an error object that is returned to the page and, when a callback id is known, also sent
 * to it. Each return path reports the message and its result to the web hook.
 */
package com.bilibili.common.webview.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.comm.bh.BiliWebView;

import java.util.Arrays;
import java.util.List;

import tv.danmaku.android.log.BLog;

/**
 * JsBridge 核心层
 * 负责处理来自JS触发的Native call请求，以及Native回调给JS的请求。
 * 负责将实际的调用分发到对应的{@link JsBridgeCallHandlerV2}。
 */
public final class JsBridgeDispatcherV2 extends JsBridgeCallHandlerV2 {
    private static final String HANDLER_GLOBAL_All_SUPPORT = "global.getAllSupport";
    private static final String HANDLER_GLOBAL_IMPORT = "global.import";
    @NonNull private final JsBridgeInvocationV2 invocation;

    public static void forceEnablePageJsBridgeInDebugMod() {
        if (BiliWebView.getFoundation().getDebug()) {
            forceEnableJsb = true;
            BLog.w("JsBridgeDispatcherV2", "forceEnablePageJsBridgeInDebugMod");
        }
    }

    /**
     * Static, so once set in a debug build it applies to every dispatcher in the process and is
     * never reset.
     */
    private static boolean forceEnableJsb = false;

    public JsBridgeDispatcherV2(@NonNull JsBridgeContextV2 context, @NonNull JsBridgeInvocationV2 invocation) {
        setJsBridgeContext(context);
        this.invocation = invocation;
    }

    @Override
    @NonNull
    protected String[] getSupportFunctions() {
        // getAllSupport builds a new list on each call, so adding the two global names here does
        // not change the invocation's state.
        List<String> list = invocation.getAllSupport();
        list.add(HANDLER_GLOBAL_IMPORT);
        list.add(HANDLER_GLOBAL_All_SUPPORT);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void invokeNative(@NonNull String message, @Nullable JSONObject data, @Nullable String callbackId) throws JsBridgeException {
        int dotIndex = message.indexOf(".");
        // Splits at the first dot: "ui.toast" gives namespace "ui" and handler "toast", and
        // "a.b.c" gives "a" and "b.c". A bare "ui" or "ui." is rejected with code 404.
        if (dotIndex == -1 || dotIndex == message.length() - 1) {
            throw new JsBridgeException("Invalid method format: " + message, 404);
        }
        String namespace = message.substring(0, dotIndex);
        String handler = message.substring(dotIndex + 1);
        // The full name is compared, so these two global methods are answered here even if a
        // handler is loaded under the namespace "global".
        if (message.equals(HANDLER_GLOBAL_IMPORT)) {
            if (data != null) {
                String innerNamespace = data.getString("namespace");
                if (!TextUtils.isEmpty(innerNamespace)) {
                    invocation.importJsBridgeHandler(innerNamespace);
                    callbackToJS(callbackId, "import namespace success");
                } else {
                    BLog.e(getTag(), "import: invalid json data");
                    callbackToJS(callbackId, "import: json data is null");
                }
            } else {
                BLog.e(getTag(), "import: json data is null");
                callbackToJS(callbackId, "import: json data is null");
            }
        } else if (message.equals(HANDLER_GLOBAL_All_SUPPORT)) {
            // The list can only reach the page through a callback, so without a callback id
            // nothing is sent.
            if (!TextUtils.isEmpty(callbackId)) {
                callbackToJS(callbackId, new JSONArray(Arrays.asList(getSupportFunctions())));
            } else {
                BLog.e(getTag(), "getAllSupport: can't get callbackId from data");
            }
        } else {
            invocation.callJsBridgeHandler(namespace, handler, data, callbackId);
        }
    }


    @JavascriptInterface
    public String postMessage(String message) {
        if (isDestroyed()) {
            JsbLog.e(getTag(), "web container has been destroyed", null);
            BiliWebView.getWebHook().onPostMessage(message, null);
            return null;
        }
        // Disabled pages are refused unless the debug-only force flag was set.
        if (!enablePageJsBridge() && !forceEnableJsb) {
            JsbLog.e(getTag(), "disable current page jsb", null);
            BiliWebView.getWebHook().onPostMessage(message, null);
            return null;
        }
        JSONObject result = null;
        String callbackId = null;
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject data = JSON.parseObject(message);
                String method = data.getString("method");
                // A method without a dot fails here with code 404 before invokeNative runs.
                if (!TextUtils.isEmpty(method) && method.contains(".")) {
                    JSONObject pairs = data.getJSONObject("data");
                    if (pairs != null) {
                        callbackId = pairs.getString("callbackId");
                    }
                    JsbLog.i(getTag(), "method = " + method + "\ndata = " + pairs + "\ncallbackId = " + callbackId);
                    invokeNative(method, pairs, callbackId);
                } else {
                    throw new JsBridgeException("Invalid method format.", 404);
                }
            } else {
                throw new JsBridgeException("Invalid input format.", 404);
            }
        } catch (Exception e) {
            // Any other exception, such as a JSON parse failure, is wrapped with code 404 and
            // keeps its own message.
            JsBridgeException cast = e instanceof JsBridgeException ?
                    (JsBridgeException)e : new JsBridgeException(e.getMessage(), 404);
            result = new JSONObject();
            result.put("error_code", cast.code);
            result.put("error_msg", cast.getMessage());
            JsbLog.e(getTag(), e.getMessage(), e);
        }
        // callbackId is only known if the data object was parsed before the failure, so early
        // errors reach the page only through the return value.
        if (!TextUtils.isEmpty(callbackId) && result != null) {
            callbackToJS(callbackId, "ok", result);
        }

        // result is set only on failure; a successful call returns null, and any answer goes back
        // to the page by callback.
        if (result != null) {
            BiliWebView.getWebHook().onPostMessage(message, result.toJSONString());
            return result.toJSONString();
        }
        BiliWebView.getWebHook().onPostMessage(message, null);
        return null;
    }

    @Override
    protected void release() {
    }

    @Override
    @NonNull
    protected String getTag() {
        return "JsBridgeDispatcher";
    }
}
