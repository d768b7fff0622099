/*
 * Contract that takes a request and returns the request to send in its place.
 */
package com.bilibili.okretro.interceptor;

import okhttp3.Request;

public interface IRequestInterceptor {
    Request intercept(Request originalRequest);
}
