/*
 * Supplies the legacy bridge for WebConfig's built-in delegate; as written it always returns null.
 */
package com.bilibili.lib.ui.webview2;

import androidx.annotation.Nullable;

public final class LegacyBridgeFactory {

    @Nullable
    public static JavaScriptBridgeLegacy createDefaultJSBridgeLegacy(WebConfig.JSBridgeLegacyDelegate delegate) {
        return null;
    }
}
