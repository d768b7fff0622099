/*
 * Holds one process-wide OkHttpClient.Builder that callers configure through chained setters on
 * instance(). get() builds a new OkHttpClient from whatever the builder holds at that moment and
 * sets its dispatcher's per-host limit to 12. Changes made after a get() reach only clients built
 * by later get() calls. The add methods and build share the instance lock.
 */
package com.bilibili.lib.okhttp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientWrapper {
    /**
     * Volatile so the double-checked lock in instance() never hands another thread a partially
     * constructed wrapper.
     */
    private static volatile OkHttpClientWrapper sInstance;

    private OkHttpClient.Builder builder;

    private OkHttpClientWrapper() {
        builder = new OkHttpClient.Builder();
    }

    /**
     * Synchronized with addInterceptor and addNetworkInterceptor so a build never copies an
     * interceptor list that is mid-update.
     */
    private synchronized OkHttpClient build() {
        return builder.build();
    }

    public static OkHttpClient get() {
        OkHttpClient client = instance().build();
        // Clients built from one builder share its Dispatcher object unless dispatcher(...)
        // replaced it, so each call sets the limit again on that shared dispatcher.
        client.dispatcher().setMaxRequestsPerHost(12);
        return client;
    }

    public static OkHttpClientWrapper instance() {
        // The first check skips locking once the singleton exists. The second, under the class
        // lock, stops two racing threads from each creating a wrapper.
        if (sInstance == null) {
            synchronized (OkHttpClientWrapper.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientWrapper();
                }
            }
        }

        return sInstance;
    }

    public synchronized OkHttpClientWrapper addInterceptor(@NonNull Interceptor interceptor) {
        // contains compares by equals, so adding the same interceptor object twice leaves one
        // entry, and it runs once per call.
        if (!builder.interceptors().contains(interceptor)) {
            builder.addInterceptor(interceptor);
        }
        return this;
    }

    public synchronized OkHttpClientWrapper addNetworkInterceptor(@NonNull Interceptor interceptor) {
        // Applies the same duplicate check as addInterceptor, here to the network interceptor
        // list.
        if (!builder.networkInterceptors().contains(interceptor)) {
            builder.addNetworkInterceptor(interceptor);
        }
        return this;
    }

    public OkHttpClientWrapper callTimeout(long timeout, TimeUnit unit) {
        builder.callTimeout(timeout, unit);
        return this;
    }

    public OkHttpClientWrapper certificatePinner(@NonNull CertificatePinner pinner) {
        builder.certificatePinner(pinner);
        return this;
    }

    public OkHttpClientWrapper connectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public OkHttpClientWrapper connectionPool(@NonNull ConnectionPool pool) {
        builder.connectionPool(pool);
        return this;
    }

    public OkHttpClientWrapper cookieJar(@NonNull CookieJar jar) {
        builder.cookieJar(jar);
        return this;
    }

    public OkHttpClientWrapper dispatcher(@NonNull Dispatcher dispatcher) {
        builder.dispatcher(dispatcher);
        return this;
    }

    public OkHttpClientWrapper dns(@NonNull Dns dns) {
        builder.dns(dns);
        return this;
    }

    public OkHttpClientWrapper eventListenerFactory(@NonNull EventListener.Factory eventListenerFactory) {
        builder.eventListenerFactory(eventListenerFactory);
        return this;
    }

    public OkHttpClientWrapper hostnameVerifier(@NonNull HostnameVerifier hostnameVerifier) {
        builder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    public OkHttpClientWrapper proxy(@Nullable Proxy proxy) {
        builder.proxy(proxy);
        return this;
    }

    public OkHttpClientWrapper readTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    public OkHttpClientWrapper socketFactory(@NonNull SocketFactory factory) {
        builder.socketFactory(factory);
        return this;
    }

    public OkHttpClientWrapper sslSocketFactory(@NonNull SSLSocketFactory factory, @NonNull X509TrustManager trustManager) {
        builder.sslSocketFactory(factory, trustManager);
        return this;
    }

    public OkHttpClientWrapper writeTimeout(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }
}
