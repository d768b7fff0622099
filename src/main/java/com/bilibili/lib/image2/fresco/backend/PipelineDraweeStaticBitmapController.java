/*
 * Extends Fresco's pipeline controller so that animated results are shown as a single still frame.
 * When createDrawable receives an animated image, it wraps that image's preview bitmap in a new
 * static bitmap image, builds the drawable from the wrapper and records the wrapper against that
 * drawable; other images go straight to the base class. releaseDrawable closes the wrapper
 * recorded for the released drawable, and finalize closes any wrappers still recorded. The builder
 * calls initialize each time it obtains a controller, and initialize also turns on performance
 * monitoring.
 */
package com.bilibili.lib.image2.fresco.backend;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import com.facebook.common.internal.Supplier;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import com.facebook.imagepipeline.cache.MemoryCache;

import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapController extends PipelineDraweeController {
    // Holds the last static wrapper built in createDrawable; it is also held in the map, and this
    // field is cleared only when that wrapper's own drawable is released.
    private CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference;

    // Static images keyed by the drawable made from them, so each is closed with its own drawable.
    private final Map<Drawable, CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> drawableReferences = new IdentityHashMap<>();

    public PipelineDraweeStaticBitmapController(Resources resources, com.facebook.drawee.components.DeferredReleaser drawableFactory, com.facebook.imagepipeline.drawable.DrawableFactory animatedDrawableFactory, Executor executor, MemoryCache<com.facebook.cache.common.CacheKey, com.facebook.imagepipeline.image.CloseableImage> memoryCache, @Nullable ImmutableList<com.facebook.imagepipeline.drawable.DrawableFactory> customDrawableFactories) {
        super(resources, drawableFactory, animatedDrawableFactory, executor, memoryCache, customDrawableFactories);
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes wrappers whose drawables were never released before the controller became
        // unreachable.
        for (CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference : this.drawableReferences.values()) {
            CloseableReference.closeSafely(reference);
        }
        this.drawableReferences.clear();
        this.imageReference = null;
        super.finalize();
    }

    public void initialize(Supplier<com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>> dataSourceSupplier, String id, com.facebook.cache.common.CacheKey cacheKey, Object callerContext, @Nullable ImmutableList<com.facebook.imagepipeline.drawable.DrawableFactory> customDrawableFactories, @Nullable com.facebook.drawee.backends.pipeline.info.ImageOriginListener imageOriginListener, @Nullable ImagePerfDataListener perfDataListener) {
        super.initialize(dataSourceSupplier, id, cacheKey, callerContext, customDrawableFactories, imageOriginListener);
        // The perf listener is handed over separately after the base initialize, and it may be
        // null.
        super.initializePerformanceMonitoring(perfDataListener);
    }

    // Removing the reference before closing keeps finalize from closing the same reference a
    // second time.
    @Override
    protected void releaseDrawable(Drawable drawable) {
        super.releaseDrawable(drawable);
        // The lookup is by identity, so only the exact drawable instance returned by
        // createDrawable finds its wrapper.
        CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference = this.drawableReferences.remove(drawable);
        if (reference != null) {
            CloseableReference.closeSafely(reference);
            // The field is compared by reference, so a newer wrapper built after this drawable
            // stays in the field.
            if (reference == this.imageReference) {
                this.imageReference = null;
            }
        }
    }

    @Override
    protected Drawable createDrawable(CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference) {
        com.facebook.imagepipeline.image.CloseableImage image = reference.get();
        if (image instanceof com.facebook.imagepipeline.image.CloseableAnimatedImage) {
            // Animated images are drawn as a static bitmap
            try (CloseableReference bitmapReference = ((com.facebook.imagepipeline.image.CloseableAnimatedImage) image).getImageResult().getPreviewBitmap()) {
                this.imageReference = CloseableReference.of(new CloseableStaticBitmap(bitmapReference, ImmutableQualityInfo.FULL_QUALITY, 0));
            }
            Drawable drawable = super.createDrawable(this.imageReference);
            // Recording the wrapper lets releaseDrawable close it when this drawable is dropped.
            this.drawableReferences.put(drawable, this.imageReference);
            return drawable;
        }
        // Non-animated references are left to the base controller and never enter the map.
        return super.createDrawable(reference);
    }
}
