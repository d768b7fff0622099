package com.bilibili.app.comm.bhwebview.api.interfaces;

/**
 * A value handed back later; it is the platform callback too, so it can go to android.webkit
 * methods as it is.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
