package com.bilibili.pangu.base.net;

import java.io.IOException;

import okhttp3.d0_2;
import okhttp3.u_2;

public final class LogInterceptor implements u_2 {

    public static final LogInterceptor INSTANCE = new LogInterceptor();

    private LogInterceptor() {
    }

    @Override
    public d0_2 intercept(u_2.a_2 chain) throws IOException {
        // Forwards the request unchanged and returns the same response object after logResponse.
        d0_2 response = chain.b(chain.request());
        logResponse(response);
        return response;
    }

    private final void logResponse(d0_2 response) {
    }
}
