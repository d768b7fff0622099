/*
 * Re-declares the API SSL error handler interface in the bh package, with no members added.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface SslErrorHandler extends com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler {
}
