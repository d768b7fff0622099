/*
 * Main-thread notices of an off-screen render's start, its bitmap result, or its exception.
 */
package com.bilibili.following;

import android.graphics.Bitmap;

import androidx.annotation.MainThread;

public interface IOffscreenRenderCallback {
    @MainThread
    void onRenderStart();

    @MainThread
    void onRenderSuccess(Bitmap bitmap);

    @MainThread
    void onRenderFailure(Exception exception);

    /**
     * Empty onRenderStart for implementers that ignore the start event.
     */
    final class DefaultImpls {
        @MainThread
        public static void onRenderStart(IOffscreenRenderCallback callback) {}
    }
}
