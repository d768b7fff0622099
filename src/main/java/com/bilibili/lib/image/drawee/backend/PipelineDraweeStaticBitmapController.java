/*
 * A pipeline controller that always draws a still image. For an animated result it wraps the frame
 * from getImageResult().f() in a CloseableStaticBitmap and hands that to the base drawable
 * creation; other images pass straight through. The wrapper reference lives in imageReference,
 * which releaseDrawable and finalize pass to CloseableReference.v and then clear. Instances come
 * from the factory and are reinitialized by the builder for each load.
 */
package com.bilibili.lib.image.drawee.backend;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import d2.e_2;

import g3.p_2;

import java.util.concurrent.Executor;

import p2.b_2;
import p2.f_2;

public class PipelineDraweeStaticBitmapController extends PipelineDraweeController {

    /**
     * Holds the wrapper made for an animated image. It is null for static images and after
     * release.
     */
    private CloseableReference<CloseableImage> imageReference;

    public PipelineDraweeStaticBitmapController(Resources res, DeferredReleaser deferredReleaser, k3.a_2 animatedDrawableFactory, Executor uiThreadExecutor, p_2<z1.a_2, CloseableImage> memoryCache, @Nullable ImmutableList<k3.a_2> customDrawableFactories) {
        super(res, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache, customDrawableFactories);
    }

    /**
     * Covers a controller that is dropped after an animated load without releaseDrawable having
     * run.
     */
    @Override
    protected void finalize() throws Throwable {
        if (imageReference != null) {
            CloseableReference.v(imageReference);
            imageReference = null;
        }
        super.finalize();
    }

    /**
     * Adds performance monitoring to the base initialize, so the builder sets both in one call,
     * even on a reused controller.
     */
    public void initialize(e_2<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier, String id, z1.a_2 cacheKey, Object callerContext, @Nullable ImmutableList<k3.a_2> customDrawableFactories, @Nullable b_2 imageOriginListener, @Nullable f_2 perfDataListener) {
        super.initialize(dataSourceSupplier, id, cacheKey, callerContext, customDrawableFactories, imageOriginListener);
        super.initializePerformanceMonitoring(perfDataListener);
    }

    @Override
    protected void releaseDrawable(Drawable drawable) {
        super.releaseDrawable(drawable);
        // Runs after the base release. Clearing the field keeps finalize from passing the same
        // reference a second time.
        if (this.imageReference != null) {
            CloseableReference.v(this.imageReference);
            this.imageReference = null;
        }
    }

    @Override
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        CloseableImage closeableImage = image.get();
        if (closeableImage instanceof CloseableAnimatedImage) {
            // Wrap the animated image's preview frame as a static bitmap
            try (CloseableReference preview = ((CloseableAnimatedImage) closeableImage).getImageResult().f()) {
                // The preview reference opened by the try is closed when the block ends. The
                // wrapper stored in imageReference is kept until releaseDrawable or finalize.
                imageReference = CloseableReference.Q(new CloseableStaticBitmap(preview, ImmutableQualityInfo.d, 0));
            }
            return super.createDrawable(imageReference);
        }
        // Non-animated images reach the base class unchanged and leave imageReference untouched.
        return super.createDrawable(image);
    }
}
