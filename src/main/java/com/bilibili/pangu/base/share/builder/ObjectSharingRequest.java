/*
 * Holds the context and executor given at construction and exposes them through final getters, so
 * each subclass keeps working with the same pair it was built with.
 */
package com.bilibili.pangu.base.share.builder;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Sharing request to be accomplished.
 *
 */
public abstract class ObjectSharingRequest {

    private final Context context;
    private final Executor executor;

    public ObjectSharingRequest(final Context context, final Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public final Context getContext() {
        return context;
    }

    public final Executor getExecutor() {
        return executor;
    }
}
