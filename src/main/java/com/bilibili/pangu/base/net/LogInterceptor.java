/*
 * An OkHttp interceptor that passes each request on unchanged and hands the response to a logging
 * step before returning it.
 */
package com.bilibili.pangu.base.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class LogInterceptor implements Interceptor {

    public static final LogInterceptor INSTANCE = new LogInterceptor();

    private LogInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // logResponse has an empty body, so the response, and its body stream, reach the caller
        // untouched.
        logResponse(response);
        return response;
    }

    private final void logResponse(Response response) {
    }
}
