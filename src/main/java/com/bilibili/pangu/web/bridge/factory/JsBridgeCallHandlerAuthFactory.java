/*
 * Factory that the webview JS bridge can call to get an auth call handler; each create() call
 * builds and returns a new JsBridgeCallHandlerAuth.
 */
package com.bilibili.pangu.web.bridge.factory;

import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.common.webview.js.JsBridgeCallHandlerV2;
import com.bilibili.pangu.web.bridge.handler.JsBridgeCallHandlerAuth;

public final class JsBridgeCallHandlerAuthFactory implements JsBridgeCallHandlerFactoryV2 {
    @Override
    public JsBridgeCallHandlerV2 create() {
        return new JsBridgeCallHandlerAuth();
    }
}
