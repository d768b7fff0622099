package com.bilibili.lib.image2.fresco.backend;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.drawee.components.a_2;
import com.facebook.imagepipeline.image.c_2;

import java.util.concurrent.Executor;

import k3.p_2;

/**
 * Keeps the dependencies every new controller is built with; they are fixed at construction.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerFactory {
    private o3.a_2 animatedDrawableFactory;
    private a_2 drawableFactory;
    private Executor executor;
    private p_2<e2.a_2, c_2> memoryCache;
    private Resources resources;

    public PipelineDraweeStaticBitmapControllerFactory(Resources resources, a_2 drawableFactory, o3.a_2 animatedDrawableFactory, Executor executor, p_2<e2.a_2, c_2> memoryCache) {
        this.resources = resources;
        this.drawableFactory = drawableFactory;
        this.animatedDrawableFactory = animatedDrawableFactory;
        this.executor = executor;
        this.memoryCache = memoryCache;
    }

    // Protected so a subclass can return its own controller built from the same dependencies.
    protected PipelineDraweeStaticBitmapController internalCreateController(Resources resources, a_2 drawableFactory, o3.a_2 animatedDrawableFactory, Executor executor, p_2<e2.a_2, c_2> memoryCache, @Nullable ImmutableList<o3.a_2> customDrawableFactories) {
        return new PipelineDraweeStaticBitmapController(resources, drawableFactory, animatedDrawableFactory, executor, memoryCache, customDrawableFactories);
    }

    // Custom drawable factories are always null at creation; the builder supplies them later
    // through initialize.
    public PipelineDraweeStaticBitmapController newController() {
        return internalCreateController(this.resources, this.drawableFactory, this.animatedDrawableFactory, this.executor, this.memoryCache, null);
    }
}
