/*
 * Receives one call per event of an ImageDataSource: result, failure or cancellation.
 */
package com.bilibili.lib.image2.bean;

public interface ImageDataSubscriber<T> {
    void onResult(ImageDataSource<T> source);

    void onFailure(ImageDataSource<T> source);

    void onCancellation(ImageDataSource<T> source);
}
