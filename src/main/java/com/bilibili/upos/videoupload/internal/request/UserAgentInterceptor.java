/*
 * Interceptor that sets the User-Agent header of every outgoing request to the string given at
 * construction.
 */
package com.bilibili.upos.videoupload.internal.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        // header() replaces any existing User-Agent value rather than adding a second one.
        return chain.proceed(originRequest.newBuilder().header("User-Agent", this.userAgent).build());
    }
}
