/*
 * Pairs four web-view calls with a Listener interface that has the same four signatures, so
 * objects added through addListener can receive each call.
 */
package com.bilibili.app.comm.bhwebview.api;

/**
 * Hook on the web view's traffic: loads, JS interfaces, bridge messages and callbacks to JS.
 */
public interface IWebViewHook {
    void addJavascriptInterface(Object interfaceObj, String name);

    /**
     * JsBridgeCallHandlerV2.callbackToJS passes its raw argument list here before building the
     * page script.
     */
    void onCallbackToJs(Object... payload);

    void onPostMessage(String message, String targetOrigin);

    void loadUrl(String url);

    void addListener(Listener l);

    interface Listener {
        void addJavascriptInterface(Object interfaceObj, String name);

        void onCallbackToJs(Object... payload);

        void onPostMessage(String message, String targetOrigin);

        void loadUrl(String url);
    }
}
