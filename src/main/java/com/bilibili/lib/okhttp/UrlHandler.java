/*
 * Holds the optional client shared by HttpHandler and HttpsHandler.
 */
package com.bilibili.lib.okhttp;

import androidx.annotation.Nullable;

import java.net.URLStreamHandler;

import okhttp3.OkHttpClient;

/**
 * Base class of Url protocol(http/https) handler
 */
abstract class UrlHandler extends URLStreamHandler {
    @Nullable
    private final OkHttpClient client;

    UrlHandler(@Nullable OkHttpClient client) {
        this.client = client;
    }

    /**
     * Without a client, each call builds a fresh one from OkHttpClientWrapper, so it reflects the
     * wrapper's configuration at that moment.
     */
    OkHttpClient getOkHttpClient() {
        return client == null ? OkHttpClientWrapper.get() : client;
    }
}
