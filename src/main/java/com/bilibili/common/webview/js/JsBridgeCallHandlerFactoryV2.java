/*
 * Declares only create, which returns a JsBridgeCallHandlerV2 for the namespace.
 */
package com.bilibili.common.webview.js;

/** Makes the handler of one namespace when the page imports it. */
public interface JsBridgeCallHandlerFactoryV2 {
    JsBridgeCallHandlerV2 create();
}
