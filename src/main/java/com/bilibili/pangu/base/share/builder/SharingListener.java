/*
 * Callback pair that reports whether a share finished or failed with a SharingException.
 */
package com.bilibili.pangu.base.share.builder;

import com.bilibili.pangu.base.share.SharingException;

public interface SharingListener {
    void onSuccess();
    void onFailed(final SharingException exception);
}
