/*
 * Creates a new controller builder on every get(). All builders from one supplier share the
 * pipeline, controller factory and listener set, which are built once in the constructor. The
 * constructors chain down to the three-argument one, which by default takes the pipeline factory
 * from ImagePipelineFactory.getInstance() and a null listener set.
 */
package com.bilibili.lib.image.drawee.backend;

import android.content.Context;

import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import d2.e_2;

import java.util.Set;

import k3.a_2;

public class PipelineDraweeStaticBitmapControllerBuilderSupplier implements e_2<PipelineDraweeStaticBitmapControllerBuilder> {
    private final ImagePipeline imagePipeline;
    private final PipelineDraweeStaticBitmapControllerFactory controllerFactory;
    private final Set<ControllerListener> controllerListeners;

    private final Context context;

    /**
     * Relies on the global pipeline factory having been set up before this constructor runs.
     */
    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context) {
        this(context, ImagePipelineFactory.getInstance());
    }

    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory) {
        this(context, imagePipelineFactory, null);
    }

    @Override
    public PipelineDraweeStaticBitmapControllerBuilder get() {
        return new PipelineDraweeStaticBitmapControllerBuilder(this.context, this.controllerFactory, this.imagePipeline, this.controllerListeners);
    }

    /**
     * The controller factory receives the app resources, DeferredReleaser.e(), the pipeline's
     * animated drawable factory, b2.g_2.f() as the UI-thread executor and imagePipeline.k() as the
     * memory cache.
     */
    public PipelineDraweeStaticBitmapControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory, Set<ControllerListener> controllerListeners) {
        this.context = context;
        this.imagePipeline = imagePipelineFactory.getImagePipeline();
        a_2 drawableFactory = imagePipelineFactory.getAnimatedDrawableFactory(context);
        this.controllerFactory = new PipelineDraweeStaticBitmapControllerFactory(context.getResources(), DeferredReleaser.e(), drawableFactory, b2.g_2.f(), this.imagePipeline.k());
        this.controllerListeners = controllerListeners;
    }
}
