/*
 * Puts headers and signed common parameters on the URL for every HTTP method, POST included, and
 * never touches the request body; both overrides are final.
 */
package com.bilibili.okretro.interceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 所有参数加在url上
 */
public class SignOnUrlRequestInterceptor extends DefaultRequestInterceptor {
    @Override
    protected final void addCommonParamToBody(HttpUrl url, RequestBody originalRequest, Request.Builder requestBuilder) {

    }

    @Override
    public final Request intercept(Request originalRequest) {
        Request.Builder requestBuilder = originalRequest.newBuilder();
        addHeader(requestBuilder);
        addCommonParamToUrl(originalRequest.url(), requestBuilder);
        return requestBuilder.build();
    }
}
