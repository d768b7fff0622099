package com.bilibili.lib.image2.bean;

public final class ImageDataSubscriberUtils {

    /**
     * Does nothing; the subscriber never receives data.
     */
    public static void subscribeToSource(ImageDataSubscriber subscriber, ImageDataSource source) {
    }
}
