package com.bilibili.lib.image2.fresco.backend;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.facebook.drawee.controller.c_2;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.g_2;

import i2.e_2;

import java.util.Set;

/**
 * Each get() returns a new builder; every builder shares this one controller factory, pipeline and
 * subscriber set.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerBuilderSupplier implements e_2<PipelineDraweeStaticBitmapControllerBuilder> {
    private final Context context;
    private final g_2 imagePipeline;
    private final PipelineDraweeStaticBitmapControllerFactory pipelineDraweeControllerFactory;
    private final Set<c_2> subscribers;

    // Uses the global pipeline factory instance.
    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context) {
        this(context, ImagePipelineFactory.getInstance());
    }

    @Override
    public PipelineDraweeStaticBitmapControllerBuilder get() {
        return new PipelineDraweeStaticBitmapControllerBuilder(this.context, this.pipelineDraweeControllerFactory, this.imagePipeline, this.subscribers);
    }

    // Uses no subscribers.
    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory) {
        this(context, imagePipelineFactory, null);
    }

    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory, Set<c_2> subscribers) {
        this.context = context;
        // The pipeline is read once here and shared by the field and the controller factory below.
        g_2 imagePipeline = imagePipelineFactory.getImagePipeline();
        this.imagePipeline = imagePipeline;
        // The controller factory is created once per supplier, using resources and the animated
        // drawable factory taken from the given context.
        this.pipelineDraweeControllerFactory = new PipelineDraweeStaticBitmapControllerFactory(context.getResources(), com.facebook.drawee.components.a_2.e(), imagePipelineFactory.getAnimatedDrawableFactory(context), g2.g_2.f(), imagePipeline.k());
        this.subscribers = subscribers;
    }
}
