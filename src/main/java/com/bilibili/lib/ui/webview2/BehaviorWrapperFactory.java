/*
 * Supplies the behavior wrapper that WebConfig's built-in delegate asks for; as written it always
 * returns null.
 */
package com.bilibili.lib.ui.webview2;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public final class BehaviorWrapperFactory {

    @Nullable
    public static WebBehaviorWrapper createDefaultWebBehaviorWrapper(WebConfig.WebBehaviorWrapperDelegate delegate, AppCompatActivity activity) {
        return null;
    }
}
