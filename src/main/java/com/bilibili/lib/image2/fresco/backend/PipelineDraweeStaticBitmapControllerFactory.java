/*
 * Keeps the dependencies that every new static-bitmap controller needs and builds one controller
 * per newController call. newController passes them to the protected internalCreateController,
 * which a subclass can override to construct a different controller. Custom drawable factories are
 * left null here because the builder supplies them when it initializes the controller.
 */
package com.bilibili.lib.image2.fresco.backend;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.concurrent.Executor;

import com.facebook.imagepipeline.cache.MemoryCache;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerFactory {
    // The five fields are set only by the constructor and passed unchanged to every controller
    // made.
    private com.facebook.imagepipeline.drawable.DrawableFactory animatedDrawableFactory;
    private DeferredReleaser drawableFactory;
    private Executor executor;
    private MemoryCache<com.facebook.cache.common.CacheKey, CloseableImage> memoryCache;
    private Resources resources;

    public PipelineDraweeStaticBitmapControllerFactory(Resources resources, DeferredReleaser drawableFactory, com.facebook.imagepipeline.drawable.DrawableFactory animatedDrawableFactory, Executor executor, MemoryCache<com.facebook.cache.common.CacheKey, CloseableImage> memoryCache) {
        this.resources = resources;
        this.drawableFactory = drawableFactory;
        this.animatedDrawableFactory = animatedDrawableFactory;
        this.executor = executor;
        this.memoryCache = memoryCache;
    }

    // Receives every dependency as an argument, so an override does not need access to the fields.
    protected PipelineDraweeStaticBitmapController internalCreateController(Resources resources, DeferredReleaser drawableFactory, com.facebook.imagepipeline.drawable.DrawableFactory animatedDrawableFactory, Executor executor, MemoryCache<com.facebook.cache.common.CacheKey, CloseableImage> memoryCache, @Nullable ImmutableList<com.facebook.imagepipeline.drawable.DrawableFactory> customDrawableFactories) {
        return new PipelineDraweeStaticBitmapController(resources, drawableFactory, animatedDrawableFactory, executor, memoryCache, customDrawableFactories);
    }

    public PipelineDraweeStaticBitmapController newController() {
        // Custom drawable factories start as null; the builder supplies its own list through
        // initialize.
        return internalCreateController(this.resources, this.drawableFactory, this.animatedDrawableFactory, this.executor, this.memoryCache, null);
    }
}
