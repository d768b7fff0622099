/*
 * Hands out a fresh builder on each get, and all of them share the context, image pipeline,
 * listener set and one controller factory fixed at construction. The shorter constructors chain to
 * the three-argument one, using Fresco's global pipeline factory and no listener set when those
 * are not given.
 */
package com.bilibili.lib.image2.fresco.backend;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImagePipeline;

import com.facebook.common.internal.Supplier;

import java.util.Set;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerBuilderSupplier implements Supplier<PipelineDraweeStaticBitmapControllerBuilder> {
    private final Context context;
    private final ImagePipeline imagePipeline;
    private final PipelineDraweeStaticBitmapControllerFactory pipelineDraweeControllerFactory;
    private final Set<ControllerListener> subscribers;

    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context) {
        // Relies on Fresco's global pipeline factory having been initialized first.
        this(context, ImagePipelineFactory.getInstance());
    }

    @Override
    public PipelineDraweeStaticBitmapControllerBuilder get() {
        // Building a new builder per call keeps one caller's setter state out of another caller's
        // builder.
        return new PipelineDraweeStaticBitmapControllerBuilder(this.context, this.pipelineDraweeControllerFactory, this.imagePipeline, this.subscribers);
    }

    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory) {
        this(context, imagePipelineFactory, null);
    }

    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory, Set<ControllerListener> subscribers) {
        this.context = context;
        ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
        this.imagePipeline = imagePipeline;
        // The controller factory takes the pipeline's bitmap memory cache, Fresco's shared
        // deferred releaser and the UI-thread immediate executor.
        this.pipelineDraweeControllerFactory = new PipelineDraweeStaticBitmapControllerFactory(context.getResources(), com.facebook.drawee.components.DeferredReleaser.getInstance(), imagePipelineFactory.getAnimatedDrawableFactory(context), com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance(), imagePipeline.getBitmapMemoryCache());
        this.subscribers = subscribers;
    }
}
