/*
 * Step after a target is chosen: it carries the context and executor and yields an image request.
 */
package com.bilibili.pangu.base.share.builder;

import android.content.Context;

import java.util.concurrent.Executor;

public interface TargetSharingRequest {

    ImageSharingRequest typeImage();

    Context getContext();

    Executor getExecutor();
}
