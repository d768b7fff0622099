/*
 * Target step for WECHAT_MOMENTS. It holds the context and executor chosen in
 * PanguSharing.SharingRequest.target and forwards them, unchanged, to a new
 * WechatMomentsImageSharingRequest on every typeImage call.
 */
package com.bilibili.pangu.base.share.impl.wechat.moments;

import android.content.Context;

import com.bilibili.pangu.base.share.builder.ImageSharingRequest;
import com.bilibili.pangu.base.share.builder.TargetSharingRequest;

import java.util.concurrent.Executor;

public final class WechatMomentsSharingRequest implements TargetSharingRequest {

    private final Context context;
    private final Executor executor;

    public WechatMomentsSharingRequest(final Context context, final Executor executor) {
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
        // A new object per call, so listeners never leak between separate shares.
        return new WechatMomentsImageSharingRequest(getContext(), getExecutor());
    }
}
