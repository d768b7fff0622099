/*
 * Interceptor that returns each request unchanged, adding nothing.
 */
package com.bilibili.okretro.interceptor;

import okhttp3.Request;

public class EmptyRequestInterceptor implements IRequestInterceptor {
    @Override
    public Request intercept(Request request) {
        return request;
    }
}
