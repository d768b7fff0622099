/*
 * Opens plain http URLs through OkHttp by wrapping each URL in an OkHttpURLConnection backed by
 * the client from UrlHandler. The proxy overload derives a one-off client with that proxy set and
 * leaves the base client unchanged.
 */
package com.bilibili.lib.okhttp;

import androidx.annotation.Nullable;

import okhttp3.internal.huc.OkHttpURLConnection;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;

/**
 * java.net.HttpURLConnection derived URLStreamHandler that uses OkHttp
 */
final class HttpHandler extends UrlHandler {
    HttpHandler(@Nullable OkHttpClient client) {
        super(client);
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new OkHttpURLConnection(u, getOkHttpClient());
    }

    @Override
    protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
        // newBuilder copies the base client's settings, so only the proxy differs for this one
        // connection.
        OkHttpClient client = getOkHttpClient().newBuilder()
                .proxy(proxy)
                .build();
        return new OkHttpURLConnection(u, client);
    }

    @Override
    protected int getDefaultPort() {
        return 80;
    }
}
