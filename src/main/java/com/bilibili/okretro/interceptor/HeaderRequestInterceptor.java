/*
 * Adds only the inherited headers, with no common parameters or signature for any method; final
 * keeps subclasses from changing that.
 */
package com.bilibili.okretro.interceptor;

import okhttp3.Request;

public class HeaderRequestInterceptor extends DefaultRequestInterceptor {
    @Override
    public final Request intercept(Request originalRequest) {
        Request.Builder requestBuilder = originalRequest.newBuilder();
        addHeader(requestBuilder);
        return requestBuilder.build();
    }
}
