package com.bilibili.lib.image2.common;

import androidx.lifecycle.Lifecycle;

import com.bilibili.lib.image2.DecodedImageAcquireRequestBuilder;
import com.bilibili.lib.image2.DownloadOnlyRequestBuilder;
import com.bilibili.lib.image2.DrawableAcquireRequestBuilder;
import com.bilibili.lib.image2.ImageRequestBuilder;
import com.bilibili.lib.image2.LowResImageRequest;
import com.bilibili.lib.image2.PreloadRequestBuilder;
import com.bilibili.lib.image2.bean.DecodedImageHolder;
import com.bilibili.lib.image2.bean.DownloadOnlyResponse;
import com.bilibili.lib.image2.bean.DrawableHolder;
import com.bilibili.lib.image2.bean.ImageDataSource;
import com.bilibili.lib.image2.fresco.FrescoAcquireDecodedImageRequest;
import com.bilibili.lib.image2.fresco.FrescoAcquireDecodedImageRequestOptions;
import com.bilibili.lib.image2.fresco.FrescoAcquireDecodedImageSource;
import com.bilibili.lib.image2.fresco.FrescoAcquireDrawableAsyncRequest;
import com.bilibili.lib.image2.fresco.FrescoAcquireDrawableDataSource;
import com.bilibili.lib.image2.fresco.FrescoAcquireDrawableRequest;
import com.bilibili.lib.image2.fresco.FrescoAcquireDrawableRequestOptions;
import com.bilibili.lib.image2.fresco.FrescoDownloadOnlyImageSource;
import com.bilibili.lib.image2.fresco.FrescoDownloadOnlyRequest;
import com.bilibili.lib.image2.fresco.FrescoDownloadOnlyRequestOptions;
import com.bilibili.lib.image2.fresco.FrescoImagePipeline;
import com.bilibili.lib.image2.fresco.FrescoImageRequest;
import com.bilibili.lib.image2.fresco.FrescoImageViewImpl;
import com.bilibili.lib.image2.fresco.FrescoPreloadImageSource;
import com.bilibili.lib.image2.fresco.FrescoPreloadRequest;
import com.bilibili.lib.image2.fresco.FrescoPreloadRequestOptions;
import com.bilibili.lib.image2.fresco.FrescoRequestOptions;
import com.bilibili.lib.image2.view.BiliImageView;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Each request built here is a LifecycleImageRequest around a SizeMeasureImageRequest2 around a
 * loader-specific request, and all three layers share one generated id.
 */
public final class ImageRequestFactory {
    private static final String TAG = "ImageRequestFactory";
    /**
     * Process-wide counter, so two requests never share an id, even when created on different
     * threads.
     */
    private static final AtomicLong sIdCounter = new AtomicLong();

    /**
     * Returns null when the view is not backed by FrescoImageViewImpl, or when the builder has no
     * lifecycle.
     */
    public static final ImageRequest create(ImageRequestBuilder builder, BiliImageView bImageView) {
        if (bImageView.getImageImpl$imageloader_release() instanceof FrescoImageViewImpl) {
            String uniqueId = generateUniqueId();
            Integer limitOptions = bImageView.getLimitOptions();
            // -1 from the view means the view sets no limit, so the builder keeps its own value.
            // View 2, builder 5 gives 2; view -1, builder 5 gives 5.
            if (!Boolean.valueOf(limitOptions.intValue() != -1).booleanValue()) {
                limitOptions = null;
            }
            // Must run before the options are created, because their last argument reads the limit
            // back from the builder.
            builder.setLimitOption$imageloader_release(limitOptions != null ? Integer.valueOf(limitOptions.intValue()).intValue() : builder.getLimitOption$imageloader_release());
            FrescoRequestOptions create = FrescoRequestOptions.Companion.create(bImageView, builder.getUri$imageloader_release(), builder.getEnableAutoPlayAnimation$imageloader_release(), builder.getPlayAnimationLoopCount$imageloader_release(), builder.getFadeDuration$imageloader_release(), builder.getPlaceholderImageResId$imageloader_release(), builder.getPlaceholderImageDrawable$imageloader_release(), builder.getPlaceholderScaleType$imageloader_release(), builder.getFailureImageResId$imageloader_release(), builder.getFailureImageDrawable$imageloader_release(), builder.getFailureImageScaleType$imageloader_release(), builder.getRetryImageResId$imageloader_release(), builder.getRetryImageDrawable$imageloader_release(), builder.getRetryImageScaleType$imageloader_release(), builder.getActualImageScaleType$imageloader_release(), builder.getBitmapTransformation$imageloader_release(), builder.getImageLoadingListener$imageloader_release(), builder.getResizeOption$imageloader_release(), builder.getDontAnimate$imageloader_release(), builder.getThumbnailUrlTransformStrategy$imageloader_release(), builder.getRoundingParams$imageloader_release(), builder.getImageCacheStrategy$imageloader_release(), builder.getOverlayImageDrawable$imageloader_release(), builder.getActualImageColorFilterColor$imageloader_release(), builder.getActualImageColorFilterColorId$imageloader_release(), builder.getActualImageColorFilterMode$imageloader_release(), builder.getActualImageFocusPoint$imageloader_release(), builder.getAnimationListener$imageloader_release(), builder.getBackgroundImageResId$imageloader_release(), builder.getBackgroundImageDrawable$imageloader_release(), builder.getRotationOption$imageloader_release(), builder.getRequiredPreFirstFrame$imageloader_release(), builder.getUseOrigin$imageloader_release(), builder.getUseRaw$imageloader_release(), builder.getOverrideWidth$imageloader_release(), builder.getOverrideHeight$imageloader_release(), builder.getLowResImageRequest$imageloader_release(), builder.getSaturation$imageloader_release(), builder.getEnableMemoryCache$imageloader_release(), builder.getEnableDiskCache$imageloader_release(), builder.getLimitOption$imageloader_release());
            // Measuring is skipped only when the main image and any low-res image both need no
            // measure. Main true, low-res false gives z = true, so z2 = false and the view is
            // measured. Main true with no low-res request gives z2 = true.
            boolean isNoNeedMeasure$imageloader_release = create.isNoNeedMeasure$imageloader_release();
            boolean z = false;
            if (isNoNeedMeasure$imageloader_release) {
                LowResImageRequest lowResImageRequest$imageloader_release = builder.getLowResImageRequest$imageloader_release();
                if (lowResImageRequest$imageloader_release != null && !lowResImageRequest$imageloader_release.isNoNeedMeasure$imageloader_release()) {
                    z = true;
                }
            }
            boolean z2 = isNoNeedMeasure$imageloader_release && !z;
            // The options, the inner request and the wrapper all receive the same uniqueId.
            SizeMeasureImageRequest2 sizeMeasureRequest = new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(bImageView, z2), new FrescoImageRequest(create, bImageView, uniqueId), uniqueId);
            Lifecycle lifecycle$imageloader_release = builder.getLifecycle$imageloader_release();
            // Without a lifecycle the options and inner request built above are dropped and null
            // is returned.
            return lifecycle$imageloader_release != null ? new LifecycleImageRequest(sizeMeasureRequest, lifecycle$imageloader_release, uniqueId) : null;
        }
        return null;
    }

    /**
     * Measuring is skipped when there is no image view, or when the options need none (OR). The
     * source is handed to the options and also returned in the pair, so the caller holds the same
     * object the request reports to.
     */
    public static final Pair<ImageRequest, ImageDataSource<DecodedImageHolder<?>>> createDecodedImageSource(final DecodedImageAcquireRequestBuilder decodedImageAcquireRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoAcquireDecodedImageSource frescoAcquireDecodedImageSource = new FrescoAcquireDecodedImageSource(uniqueId);
        Lifecycle lifecycle$imageloader_release = decodedImageAcquireRequestBuilder.getLifecycle$imageloader_release();
        FrescoAcquireDecodedImageRequestOptions create = FrescoAcquireDecodedImageRequestOptions.Companion.create(decodedImageAcquireRequestBuilder.getUri$imageloader_release(), frescoAcquireDecodedImageSource, decodedImageAcquireRequestBuilder.getBitmapTransformation$imageloader_release(), decodedImageAcquireRequestBuilder.getResizeOption$imageloader_release(), decodedImageAcquireRequestBuilder.getThumbnailUrlTransformStrategy$imageloader_release(), decodedImageAcquireRequestBuilder.getImageCacheStrategy$imageloader_release(), decodedImageAcquireRequestBuilder.getRotationOption$imageloader_release(), decodedImageAcquireRequestBuilder.getOverrideWidth$imageloader_release(), decodedImageAcquireRequestBuilder.getOverrideHeight$imageloader_release(), decodedImageAcquireRequestBuilder.getUseOrigin$imageloader_release(), decodedImageAcquireRequestBuilder.getUseRaw$imageloader_release(), decodedImageAcquireRequestBuilder.getSaturation$imageloader_release(), decodedImageAcquireRequestBuilder.getEnableMemoryCache$imageloader_release(), decodedImageAcquireRequestBuilder.getEnableDiskCache$imageloader_release());
        // The lifecycle from the builder is passed unchanged to both the inner request and the
        // wrapper.
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(decodedImageAcquireRequestBuilder.getImageView$imageloader_release(), decodedImageAcquireRequestBuilder.getImageView$imageloader_release() == null || create.isNoNeedMeasure$imageloader_release()), new FrescoAcquireDecodedImageRequest(decodedImageAcquireRequestBuilder.getContext$imageloader_release(), lifecycle$imageloader_release, create, uniqueId), uniqueId), lifecycle$imageloader_release, uniqueId), frescoAcquireDecodedImageSource);
    }

    /**
     * Unlike the decoded and drawable variants, measuring is skipped only when there is no image
     * view and the options also need none (AND). With an image view present, measuring always
     * runs.
     */
    public static final Pair<ImageRequest, ImageDataSource<DownloadOnlyResponse>> createDownloadOnlyDataSource(final DownloadOnlyRequestBuilder downloadOnlyRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoDownloadOnlyImageSource frescoDownloadOnlyImageSource = new FrescoDownloadOnlyImageSource(uniqueId);
        Lifecycle lifecycle$imageloader_release = downloadOnlyRequestBuilder.getLifecycle$imageloader_release();
        FrescoDownloadOnlyRequestOptions create = FrescoDownloadOnlyRequestOptions.Companion.create(downloadOnlyRequestBuilder.getUri$imageloader_release(), frescoDownloadOnlyImageSource, downloadOnlyRequestBuilder.isHighPriority$imageloader_release(), downloadOnlyRequestBuilder.getThumbnailUrlTransformStrategy$imageloader_release(), downloadOnlyRequestBuilder.getImageCacheStrategy$imageloader_release(), downloadOnlyRequestBuilder.getOverrideWidth$imageloader_release(), downloadOnlyRequestBuilder.getOverrideHeight$imageloader_release(), downloadOnlyRequestBuilder.getUseOrigin$imageloader_release(), downloadOnlyRequestBuilder.getUseRaw$imageloader_release(), downloadOnlyRequestBuilder.getNoAvif$imageloader_release());
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(downloadOnlyRequestBuilder.getImageView$imageloader_release(), downloadOnlyRequestBuilder.getImageView$imageloader_release() == null && create.isNoNeedMeasure$imageloader_release()), new FrescoDownloadOnlyRequest(downloadOnlyRequestBuilder.getContext$imageloader_release(), lifecycle$imageloader_release, create, uniqueId), uniqueId), lifecycle$imageloader_release, uniqueId), frescoDownloadOnlyImageSource);
    }

    /**
     * The options take the inverse of isAnimatable. getAsynchronous picks the async request type,
     * and the OR rule for skipping measurement is the same as for decoded images.
     */
    public static final Pair<ImageRequest, ImageDataSource<DrawableHolder>> createDrawableSource(final DrawableAcquireRequestBuilder drawableAcquireRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoAcquireDrawableDataSource frescoAcquireDrawableDataSource = new FrescoAcquireDrawableDataSource(uniqueId);
        Lifecycle lifecycle$imageloader_release = drawableAcquireRequestBuilder.getLifecycle$imageloader_release();
        FrescoAcquireDrawableRequestOptions create = FrescoAcquireDrawableRequestOptions.Companion.create(drawableAcquireRequestBuilder.getUri$imageloader_release(), frescoAcquireDrawableDataSource, drawableAcquireRequestBuilder.getBitmapTransformation$imageloader_release(), drawableAcquireRequestBuilder.getResizeOption$imageloader_release(), !drawableAcquireRequestBuilder.isAnimatable$imageloader_release(), drawableAcquireRequestBuilder.getThumbnailUrlTransformStrategy$imageloader_release(), drawableAcquireRequestBuilder.getImageCacheStrategy$imageloader_release(), drawableAcquireRequestBuilder.getCustomDrawableFactory$imageloader_release(), drawableAcquireRequestBuilder.getRotationOption$imageloader_release(), drawableAcquireRequestBuilder.getOverrideWidth$imageloader_release(), drawableAcquireRequestBuilder.getOverrideHeight$imageloader_release(), drawableAcquireRequestBuilder.getUseOrigin$imageloader_release(), drawableAcquireRequestBuilder.getUseRaw$imageloader_release(), drawableAcquireRequestBuilder.getPlayAnimationLoopCount$imageloader_release(), drawableAcquireRequestBuilder.getRequiredPreFirstFrame$imageloader_release(), drawableAcquireRequestBuilder.getSaturation$imageloader_release(), drawableAcquireRequestBuilder.getEnableMemoryCache$imageloader_release(), drawableAcquireRequestBuilder.getEnableDiskCache$imageloader_release(), drawableAcquireRequestBuilder.getLimitOption$imageloader_release());
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(drawableAcquireRequestBuilder.getImageView$imageloader_release(), drawableAcquireRequestBuilder.getImageView$imageloader_release() == null || create.isNoNeedMeasure$imageloader_release()), drawableAcquireRequestBuilder.getAsynchronous$imageloader_release() ? new FrescoAcquireDrawableAsyncRequest(drawableAcquireRequestBuilder.getContext$imageloader_release(), lifecycle$imageloader_release, create, uniqueId) : new FrescoAcquireDrawableRequest(drawableAcquireRequestBuilder.getContext$imageloader_release(), lifecycle$imageloader_release, create, uniqueId), uniqueId), lifecycle$imageloader_release, uniqueId), frescoAcquireDrawableDataSource);
    }

    /**
     * Same AND rule as download-only: an image view always forces measuring.
     */
    public static final Pair<ImageRequest, ImageDataSource<Unit>> createPreloadDataSource(final PreloadRequestBuilder preloadRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoPreloadImageSource frescoPreloadImageSource = new FrescoPreloadImageSource(uniqueId);
        Lifecycle lifecycle$imageloader_release = preloadRequestBuilder.getLifecycle$imageloader_release();
        FrescoPreloadRequestOptions create = FrescoPreloadRequestOptions.Companion.create(preloadRequestBuilder.getUri$imageloader_release(), frescoPreloadImageSource, preloadRequestBuilder.getBitmapTransformation$imageloader_release(), preloadRequestBuilder.getResizeOption$imageloader_release(), preloadRequestBuilder.isHighPriority$imageloader_release(), preloadRequestBuilder.getThumbnailUrlTransformStrategy$imageloader_release(), preloadRequestBuilder.getImageCacheStrategy$imageloader_release(), preloadRequestBuilder.isDiskCache$imageloader_release(), preloadRequestBuilder.getRotationOption$imageloader_release(), preloadRequestBuilder.getOverrideWidth$imageloader_release(), preloadRequestBuilder.getOverrideHeight$imageloader_release(), preloadRequestBuilder.getUseOrigin$imageloader_release(), preloadRequestBuilder.getUseRaw$imageloader_release(), preloadRequestBuilder.getSaturation$imageloader_release(), preloadRequestBuilder.getNoAvif$imageloader_release());
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(preloadRequestBuilder.getImageView$imageloader_release(), preloadRequestBuilder.getImageView$imageloader_release() == null && create.isNoNeedMeasure$imageloader_release()), new FrescoPreloadRequest(preloadRequestBuilder.getContext$imageloader_release(), lifecycle$imageloader_release, create, uniqueId), uniqueId), lifecycle$imageloader_release, uniqueId), frescoPreloadImageSource);
    }

    /**
     * getAndIncrement returns the value before the increment, so the first id is "0", then "1",
     * and so on. Ids are decimal strings, not padded.
     */
    private static final String generateUniqueId() {
        return String.valueOf(sIdCounter.getAndIncrement());
    }

    /**
     * A new pipeline object is created on every call, and nothing is cached here.
     */
    public static final ImagePipeline getImagePipeline() {
        return new FrescoImagePipeline();
    }
}
