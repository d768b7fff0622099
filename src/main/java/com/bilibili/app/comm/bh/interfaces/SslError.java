/*
 * Re-declares the API SSL error interface under the bh package, adding no members.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface SslError extends com.bilibili.app.comm.bhwebview.api.interfaces.SslError {
}
