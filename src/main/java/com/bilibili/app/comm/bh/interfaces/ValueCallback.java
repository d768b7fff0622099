/*
 * Re-declares the generic API value callback in the bh package, keeping its type parameter T and
 * adding nothing.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface ValueCallback<T> extends com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback<T> {
}
