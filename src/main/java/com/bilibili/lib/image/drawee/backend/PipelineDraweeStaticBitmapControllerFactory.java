/*
 * Holds the dependencies that every PipelineDraweeStaticBitmapController needs and creates
 * controllers from them on demand. newController passes null custom drawable factories, and the
 * builder supplies its own list later through initialize. internalCreateController is the single
 * place where controllers are constructed, so a subclass can override it to return another
 * controller instance.
 */
package com.bilibili.lib.image.drawee.backend;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableList;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.image.CloseableImage;

import g3.p_2;

import java.util.concurrent.Executor;

public class PipelineDraweeStaticBitmapControllerFactory {
    private Resources resources;
    private DeferredReleaser deferredReleaser;
    private k3.a_2 animatedDrawableFactory;
    private Executor executor;
    private p_2<z1.a_2, CloseableImage> memoryCache;

    /**
     * All five values are kept for the factory's lifetime and handed unchanged to each new
     * controller.
     */
    public PipelineDraweeStaticBitmapControllerFactory(Resources resources, DeferredReleaser deferredReleaser, k3.a_2 animatedDrawableFactory, Executor uiThreadExecutor, p_2<z1.a_2, CloseableImage> memoryCache) {
        this.resources = resources;
        this.deferredReleaser = deferredReleaser;
        this.animatedDrawableFactory = animatedDrawableFactory;
        this.executor = uiThreadExecutor;
        this.memoryCache = memoryCache;
    }

    protected PipelineDraweeStaticBitmapController internalCreateController(Resources resources, DeferredReleaser deferredReleaser, k3.a_2 animatedDrawableFactory, Executor uiThreadExecutor, p_2<z1.a_2, CloseableImage> memoryCache, @Nullable ImmutableList<k3.a_2> customDrawableFactories) {
        return new PipelineDraweeStaticBitmapController(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache, customDrawableFactories);
    }

    /**
     * The builder calls this only when the view has no reusable controller of this type.
     */
    public PipelineDraweeStaticBitmapController newController() {
        return internalCreateController(this.resources, this.deferredReleaser, this.animatedDrawableFactory, this.executor, this.memoryCache, null);
    }
}
