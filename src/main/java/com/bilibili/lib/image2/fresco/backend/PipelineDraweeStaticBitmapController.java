package com.bilibili.lib.image2.fresco.backend;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.references.a_2;
import com.facebook.drawee.backends.pipeline.c_2;
import com.facebook.imagepipeline.image.d_2;
import com.facebook.imagepipeline.image.g_2;

import i2.e_2;

import java.util.concurrent.Executor;

import k3.p_2;

import u2.f_2;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapController extends c_2 {
    // Holds the static image made from an animated frame until releaseDrawable or finalize closes
    // it.
    private a_2<com.facebook.imagepipeline.image.c_2> imageReference;

    public PipelineDraweeStaticBitmapController(Resources resources, com.facebook.drawee.components.a_2 drawableFactory, o3.a_2 animatedDrawableFactory, Executor executor, p_2<e2.a_2, com.facebook.imagepipeline.image.c_2> memoryCache, @Nullable ImmutableList<o3.a_2> customDrawableFactories) {
        super(resources, drawableFactory, animatedDrawableFactory, executor, memoryCache, customDrawableFactories);
    }

    // Closes the held reference if releaseDrawable never ran for it.
    @Override
    protected void finalize() throws Throwable {
        a_2<com.facebook.imagepipeline.image.c_2> reference = this.imageReference;
        if (reference != null) {
            a_2.p(reference);
            this.imageReference = null;
        }
        super.finalize();
    }

    // Performance monitoring is set up after the base initialize, using the listener passed in
    // here.
    public void initialize(e_2<com.facebook.datasource.b_2<a_2<com.facebook.imagepipeline.image.c_2>>> dataSourceSupplier, String id, e2.a_2 cacheKey, Object callerContext, @Nullable ImmutableList<o3.a_2> customDrawableFactories, @Nullable u2.b_2 imageOriginListener, @Nullable f_2 perfDataListener) {
        super.initialize(dataSourceSupplier, id, cacheKey, callerContext, customDrawableFactories, imageOriginListener);
        super.initializePerformanceMonitoring(perfDataListener);
    }

    // Nulling the field after closing keeps finalize from closing the same reference a second
    // time.
    @Override
    protected void releaseDrawable(Drawable drawable) {
        super.releaseDrawable(drawable);
        a_2<com.facebook.imagepipeline.image.c_2> reference = this.imageReference;
        if (reference != null) {
            a_2.p(reference);
            this.imageReference = null;
        }
    }

    @Override
    protected Drawable createDrawable(a_2<com.facebook.imagepipeline.image.c_2> reference) {
        // Anything that is not an animated image goes to the base createDrawable unchanged.
        com.facebook.imagepipeline.image.c_2 image = reference.get();
        if (image instanceof com.facebook.imagepipeline.image.a_2) {
            // Animated images are drawn as a static bitmap
            try (a_2 bitmapReference = ((com.facebook.imagepipeline.image.a_2) image).getImageResult().f()) {
                // The new image is kept in the field so it outlives this call; the try block
                // closes only the local bitmap reference.
                this.imageReference = a_2.E(new d_2(bitmapReference, g_2.d, 0));
            }
            return super.createDrawable(this.imageReference);
        }
        return super.createDrawable(reference);
    }
}
