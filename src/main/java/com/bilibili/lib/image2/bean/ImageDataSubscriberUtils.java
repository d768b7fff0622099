/*
 * Helper that attaches a subscriber to an image data source through the shared UI-thread immediate
 * executor.
 */
package com.bilibili.lib.image2.bean;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

public final class ImageDataSubscriberUtils {

    /**
     * Subscribes on the main thread.
     */
    public static <T> void subscribeToSource(ImageDataSubscriber<T> subscriber, ImageDataSource<T> source) {
        // This executor runs callbacks inline when the caller is already on the UI thread and
        // posts them otherwise.
        source.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }
}
