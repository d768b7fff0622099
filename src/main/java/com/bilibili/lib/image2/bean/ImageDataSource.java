/*
 * Subscribers get results through subscribe, either on an executor they choose or, with the
 * one-argument form, as ImageDataSubscriberUtils arranges; close ends the request.
 */
package com.bilibili.lib.image2.bean;

import java.util.concurrent.Executor;

/**
 * An asynchronous image result: subscribers hear each result, the failure or the cancellation.
 */
public interface ImageDataSource<T> {
    String getIdentityId();

    boolean isClosed();

    boolean isFinished();

    T getResult();

    Throwable getFailureCause();

    boolean close();

    void subscribe(ImageDataSubscriber<T> subscriber, Executor executor);

    default void subscribe(ImageDataSubscriber<T> subscriber) {
        ImageDataSubscriberUtils.subscribeToSource(subscriber, this);
    }
}
