/*
 * Target step for WEIBO. It stores the context and executor from
 * PanguSharing.SharingRequest.target and passes both to a new WeiboImageSharingRequest each time
 * typeImage is called.
 */
package com.bilibili.pangu.base.share.impl.weibo;

import android.content.Context;

import com.bilibili.pangu.base.share.builder.ImageSharingRequest;
import com.bilibili.pangu.base.share.builder.TargetSharingRequest;

import java.util.concurrent.Executor;

public final class WeiboSharingRequest implements TargetSharingRequest {

    private final Context context;
    private final Executor executor;

    public WeiboSharingRequest(final Context context, final Executor executor) {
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
        // Each call returns a separate request with its own listener field.
        return new WeiboImageSharingRequest(getContext(), getExecutor());
    }
}
