/*
 * Target step for LOCAL. It stores the context and executor that
 * PanguSharing.SharingRequest.target passes in and hands both, unchanged, to a new
 * LocalImageSharingRequest on each typeImage call.
 */
package com.bilibili.pangu.base.share.impl.local;

import android.content.Context;

import com.bilibili.pangu.base.share.builder.ImageSharingRequest;
import com.bilibili.pangu.base.share.builder.TargetSharingRequest;

import java.util.concurrent.Executor;

public final class LocalSharingRequest implements TargetSharingRequest {

    private final Context context;
    private final Executor executor;
    public LocalSharingRequest(final Context context, final Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    public ImageSharingRequest typeImage() {
        // Each call builds a fresh request, so a listener set on one request does not carry over
        // to the next.
        return new LocalImageSharingRequest(getContext(), getExecutor());
    }
}
