/*
 * Keys callbacks by scheme URL: registering, unregistering and dispatching an extra Bundle all
 * name the same string key.
 */
package com.bilibili.moduleservice.share;

import android.os.Bundle;

public interface DynamicCallbackService {
    void onCallback(String schemeUrl, Bundle extra);

    void registerCallback(String schemeUrl, ShareDynamicCallback callback);

    void unregisterCallback(String schemeUrl);
}
