package com.bilibili.app.comm.bhwebview.api.interfaces;

/** Answers a TLS error: cancel the load or proceed with it. */
public interface SslErrorHandler {
    void cancel();

    void proceed();
}
