/*
 * Subclasses list their function names and implement invokeNative. The context set through
 * setJsBridgeContext supplies the web view and the callback name, and it decides isDestroyed.
 * callbackToJS builds a call script and runs it on the main thread; enablePageJsBridge reads the
 * page URL on the main thread and waits at most two seconds for it.
 */
package com.bilibili.common.webview.js;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Handles the functions of one bridge namespace. Results go back to the page through
 * {@link #callbackToJS(Object...)}, which calls the context's callback function in the page.
 */
public abstract class JsBridgeCallHandlerV2 {
    /**
     * Null until set. Every method copies it to a local first, so one read of the field is used
     * throughout the call.
     */
    @Nullable
    private JsBridgeContextV2 jsBridgeContext;

    void setJsBridgeContext(@Nullable JsBridgeContextV2 context) {
        this.jsBridgeContext = context;
    }

    protected abstract String[] getSupportFunctions();

    protected abstract void invokeNative(String method, JSONObject data, String callbackId) throws JsBridgeException;

    protected abstract void release();

    @NonNull
    protected abstract String getTag();

    /**
     * A handler with no context counts as destroyed.
     */
    public boolean isDestroyed() {
        return jsBridgeContext == null || jsBridgeContext.isDestroyed();
    }

    /**
     * The page may use the bridge when its URL matches the web config's JSB url pattern.
     */
    protected boolean enablePageJsBridge() {
        JsBridgeContextV2 context = jsBridgeContext;
        BiliWebView webView = context == null ? null : context.getWebView();
        if (webView == null) {
            return false;
        }
        // Page calls come on the bridge thread; the WebView is read on its own thread.
        FutureTask<String> task = new FutureTask<>(webView::getUrl);
        String url;
        try {
            runOnUiThread(task);
            // On the main thread, runOnUiThread runs the task inline, so get returns at once; on
            // other threads it waits up to two seconds. A timeout, an interruption or a getUrl
            // exception all yield false.
            url = task.get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
        // The pattern is compiled on each call and matched case-insensitively anywhere in the URL;
        // a null URL gives false.
        return url != null && Pattern.compile(BiliWebView.getConfig().getDefaultJsbUrlPattern(), Pattern.CASE_INSENSITIVE).matcher(url).find();
    }

    /**
     * Calls the page's callback function with the arguments as JSON, the callbackId first.
     */
    public void callbackToJS(Object... args) {
        JsBridgeContextV2 context = jsBridgeContext;
        // A null args array sends nothing.
        if (context == null || context.isDestroyed() || args == null) {
            return;
        }
        // For example, callback name cb with args ("id1", {"a":1}) builds cb("id1",{"a":1}).
        StringBuilder script = new StringBuilder(context.getJsCallbackFuncName()).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i == 0 ? "" : ",").append(JSON.toJSONString(args[i]));
        }
        String js = script.append(')').toString();
        // The hook hears the raw args on the calling thread, before the script is posted.
        BiliWebView.getWebHook().onCallbackToJs(args);
        runOnUiThread(() -> {
            // The web view is read again when the script runs, because it may be gone by the time
            // the posted runnable runs.
            BiliWebView webView = context.getWebView();
            if (webView != null) {
                webView.evaluateJavascript(js, (ValueCallback<String>) null);
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs immediately; otherwise it is queued behind earlier
        // main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
