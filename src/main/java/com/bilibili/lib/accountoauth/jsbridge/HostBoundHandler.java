/*
 * Base bridge handler that holds a nullable host. It treats a missing or destroyed host as the
 * handler being destroyed, and releases the host once on release.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import androidx.annotation.Nullable;

import com.bilibili.common.webview.js.JsBridgeCallHandlerV2;

public abstract class HostBoundHandler<T extends HostLifecycle> extends JsBridgeCallHandlerV2 {
    @Nullable
    private T host;

    public HostBoundHandler(@Nullable T host) {
        this.host = host;
    }

    @Nullable
    public T getHost() {
        return host;
    }

    @Override
    public boolean isDestroyed() {
        // True when the handler has been released (host is null), when the host reports destroyed,
        // or when the base handler does.
        return host == null || host.isHostDestroyed() || super.isDestroyed();
    }

    @Override
    protected void release() {
        // A second release finds host null and does nothing, so releaseHost runs at most once per
        // handler.
        if (host != null) {
            host.releaseHost();
            host = null;
        }
    }

}
