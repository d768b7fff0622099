/*
 * Reports the outcome of loading a bundle: an error with its cause, success, or progress.
 * DefaultImpls.onProgress is an empty body that implementations can delegate to.
 */
package com.bilibili.tribe.extra;

/**
 * load bundle callback
 */
public interface BundleCallback {

    void onError(final Throwable cause);

    /**
     * load success
     */
    void onSuccess();

    void onProgress(long loaded, long total, int tag, long start);

    final public static class DefaultImpls {
        public static void onProgress(BundleCallback bundleCallback, final long loaded, final long total, final int tag, final long start) {
        }
    }
}
