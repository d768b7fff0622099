/*
 * Wraps each call so that an IOException is inspected before it reaches the caller. rootCause
 * follows getCause to the innermost throwable, and isCertificateError tests it for an expired or
 * not-yet-valid certificate. Https requests and all other failures are rethrown unchanged.
 * Otherwise the same request is retried once with its scheme set to http.
 */
package com.bilibili.lib.okhttp;

import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Certificate errors on https requests are rethrown; they never fall back to http
 */
public class HttpsFallbackInterceptor implements Interceptor {
    @Deprecated
    public void setEnable(boolean enable) {

    }

    /**
     * Recurses until getCause returns null, so an exception caused by one that was caused by a
     * CertificateExpiredException yields the CertificateExpiredException.
     */
    private Throwable rootCause(Throwable t) {
        Throwable cause = t.getCause();
        if (cause != null) {
            return rootCause(cause);
        }
        return t;
    }

    private boolean isCertificateError(Throwable t) {
        t = rootCause(t);
        return t instanceof CertificateExpiredException
                || t instanceof CertificateNotYetValidException;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            if (request.isHttps() || !isCertificateError(e)) {
                throw e;
            }

            HttpUrl fallback = request.url()
                    .newBuilder()
                    .scheme("http")
                    .build();
            return chain.proceed(request.newBuilder().url(fallback).build());
        }
    }
}
