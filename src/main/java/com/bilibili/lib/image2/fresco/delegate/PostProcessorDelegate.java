package com.bilibili.lib.image2.fresco.delegate;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bilibili.lib.image2.bean.BitmapConfig;
import com.bilibili.lib.image2.bean.BitmapTransformation;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.request.BasePostprocessor;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import kotlin.NoWhenBranchMatchedException;

/**
 * Adapts a BitmapTransformation to the pipeline post-processor: the transformation supplies the
 * cache key, may describe the destination bitmap, and draws into it.
 */
public final class PostProcessorDelegate extends BasePostprocessor {

    private final BitmapTransformation transformation;

    private CacheKey cacheKey;

    public PostProcessorDelegate(BitmapTransformation transformation) {
        this.transformation = transformation;
    }

    @VisibleForTesting
    public static void getMCacheKey$annotations() {
    }

    /**
     * Returns the cache key for the post-processed bitmap, built lazily from the
     * transformation's cache key. Returns null when the transformation has no cache key.
     */
    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key is built at most once when present; while the transformation returns null,
        // cacheKey stays null and getCacheKey() is asked again on every call.
        if (cacheKey == null) {
            String key = transformation.getCacheKey();
            cacheKey = key != null ? new SimpleCacheKey(key) : null;
        }
        return cacheKey;
    }

    /**
     * The cache key used for caching the post-processed bitmap.
     */
    public final CacheKey getMCacheKey() {
        return cacheKey;
    }

    /**
     * Sets the cache key returned by {@link #getMCacheKey()}.
     */
    public final void setMCacheKey(CacheKey key) {
        // Replaces the lazily built key; setting null makes the next getPostprocessorCacheKey()
        // build it again.
        cacheKey = key;
    }

    /**
     * Gets the name of this post-processor.
     */
    @Override
    public String getName() {
        return "PostProcessorDelegate";
    }

    /**
     * Creates the destination bitmap, either as described by the transformation's bitmap config
     * or with the same size and config as the given bitmap, and lets the transformation fill it.
     *
     * @param dstBitmap the source bitmap handed in by the pipeline
     * @param factory   bitmap factory used to create the destination bitmap
     * @return          a reference to the processed destination bitmap
     */
    @Override
    public CloseableReference<Bitmap> process(Bitmap dstBitmap, PlatformBitmapFactory factory) {
        CloseableReference<Bitmap> configuredBitmapRef;
        BitmapConfig bitmapConfig = transformation.generateDestBitmapConfig(dstBitmap);
        // Without a config from the transformation, the destination takes the source's width and
        // height; a null source config falls back to FALLBACK_BITMAP_CONFIGURATION.
        if (bitmapConfig == null) {
            Bitmap.Config config = dstBitmap.getConfig();
            configuredBitmapRef = factory.createBitmap(
                    dstBitmap.getWidth(),
                    dstBitmap.getHeight(),
                    config != null ? config : BasePostprocessor.FALLBACK_BITMAP_CONFIGURATION
            );
        } else {
            configuredBitmapRef = createConfiguredBitmap(bitmapConfig, factory);
        }
        try {
            // Calls the two-argument overload inherited from BasePostprocessor with the new bitmap
            // as destination and dstBitmap as source; it ends in process(Bitmap), where the
            // transformation runs.
            process(configuredBitmapRef.get(), dstBitmap);
            // The reference handed back comes from cloneOrNull, separate from configuredBitmapRef, which
            // the finally block always closes, even when the transformation throws.
            return CloseableReference.cloneOrNull(configuredBitmapRef);
        } finally {
            CloseableReference.closeSafely(configuredBitmapRef);
        }
    }

    /**
     * Each BitmapConfig type picks a different factory method and reads only the fields that type
     * needs; the other fields are ignored.
     */
    private CloseableReference<Bitmap> createConfiguredBitmap(BitmapConfig bitmapConfig, PlatformBitmapFactory factory) {
        switch (bitmapConfig.getType$pangu()) {
            case CONFIG_BITMAP_CREATE:
                return factory.createBitmap(
                        bitmapConfig.getSourceBitmap$pangu(),
                        bitmapConfig.getX$pangu(),
                        bitmapConfig.getY$pangu(),
                        bitmapConfig.getWidth$pangu(),
                        bitmapConfig.getHeight$pangu(),
                        bitmapConfig.getMatrix$pangu(),
                        bitmapConfig.getFilter$pangu()
                );
            case CONFIG_BITMAP_SIMPLE_CREATE:
                return factory.createBitmap(
                        bitmapConfig.getWidth$pangu(),
                        bitmapConfig.getHeight$pangu(),
                        bitmapConfig.getConfig$pangu()
                );
            case CONFIG_BITMAP_SCALE_CREATE:
                return factory.createScaledBitmap(
                        bitmapConfig.getSourceBitmap$pangu(),
                        bitmapConfig.getDestinationWidth$pangu(),
                        bitmapConfig.getDestinationHeight$pangu(),
                        bitmapConfig.getFilter$pangu()
                );
            case CONFIG_BITMAP_SIZE_CREATE:
                return factory.createBitmap(
                        bitmapConfig.getDisplay$pangu(),
                        bitmapConfig.getWidth$pangu(),
                        bitmapConfig.getHeight$pangu(),
                        bitmapConfig.getConfig$pangu(),
                        bitmapConfig.getHasAlpha$pangu()
                );
            case CONFIG_BITMAP_COLOR_CREATE:
                return factory.createBitmap(
                        bitmapConfig.getColors$pangu(),
                        bitmapConfig.getWidth$pangu(),
                        bitmapConfig.getHeight$pangu(),
                        bitmapConfig.getConfig$pangu()
                );
            case CONFIG_BITMAP_SIZE_AND_COLOR_CREATE:
                return factory.createBitmap(
                        bitmapConfig.getDisplay$pangu(),
                        bitmapConfig.getColors$pangu(),
                        bitmapConfig.getOffset$pangu(),
                        bitmapConfig.getStride$pangu(),
                        bitmapConfig.getWidth$pangu(),
                        bitmapConfig.getHeight$pangu(),
                        bitmapConfig.getConfig$pangu()
                );
        }
        // Reached only when the type matches none of the cases; a null type fails earlier with
        // NullPointerException at the switch.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Applies the transformation to the given bitmap in place.
     *
     * @param bitmap the bitmap to transform
     */
    @Override
    public void process(Bitmap bitmap) {
        transformation.transform(bitmap);
    }

}
