/*
 * Maps URL protocols to OkHttp-backed handlers: exactly "http" and "https" get HttpHandler and
 * HttpsHandler sharing the optional client. A null client makes each handler build a client from
 * OkHttpClientWrapper per connection.
 */
package com.bilibili.lib.okhttp;

import androidx.annotation.Nullable;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import okhttp3.OkHttpClient;

public final class OkUrlStreamHandlerFactory implements URLStreamHandlerFactory {
    private final OkHttpClient client;

    public OkUrlStreamHandlerFactory() {
        this.client = null;
    }

    public OkUrlStreamHandlerFactory(@Nullable OkHttpClient client) {
        this.client = client;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equals(protocol)) {
            return new HttpHandler(client);
        } else if ("https".equals(protocol)) {
            return new HttpsHandler(client);
        }
        // Null for any other protocol, such as ftp, leaves java.net to find its own handler.
        return null;
    }
}
