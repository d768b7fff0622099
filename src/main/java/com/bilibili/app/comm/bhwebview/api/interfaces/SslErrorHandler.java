/*
 * Declares cancel alone, so no method here continues past the error.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

/** Answers a TLS error: cancels the load. */
public interface SslErrorHandler {
    void cancel();
}
