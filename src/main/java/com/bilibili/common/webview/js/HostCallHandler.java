package com.bilibili.common.webview.js;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 * @see JsBridgeProxyV2#callHostHandler(String, Object...)
 */
public interface HostCallHandler {
    /**
     * 让业务层{@link JsBridgeCallHandlerV2}来决定是否处理该消息。
     *
     * @param message 具体的消息。
     * @param args 消息的具体参数。
     * @return {@code true}，如果处理了{@code message}。
     */
    @UiThread
    boolean onHandler(@NonNull String message, @Nullable Object... args);
}
