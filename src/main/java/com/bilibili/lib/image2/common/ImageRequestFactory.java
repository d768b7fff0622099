/*
 * Builds the layered request objects for each way of loading an image: into a view, as a decoded
 * image, as a drawable, download only, or preload. Each builder's settings are copied into Fresco
 * options. The Fresco request is wrapped in a size-measuring request and then in a lifecycle-bound
 * request, and all three layers share one id taken from a static counter. Every method except the
 * view one also creates a data source with that id and returns it with the request as a pair.
 */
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
 * Holds no per-instance state; all members are static.
 */
public final class ImageRequestFactory {
    private static final String TAG = "ImageRequestFactory";
    /**
     * Shared by every method here; getAndIncrement is atomic, so concurrent calls still get
     * distinct ids, starting at 0.
     */
    private static final AtomicLong sIdCounter = new AtomicLong();

    /**
     * Returns null when the view's image implementation is not the Fresco one or when the builder
     * has no lifecycle. Otherwise it returns a lifecycle request wrapping a size-measure request
     * wrapping a Fresco view request. It writes the chosen limit option back into the builder
     * before the builder's settings are read.
     */
    public static final ImageRequest create(ImageRequestBuilder builder, BiliImageView bImageView) {
        if (bImageView.getImageImpl$pangu() instanceof FrescoImageViewImpl) {
            String uniqueId = generateUniqueId();
            Integer limitOptions = bImageView.getLimitOptions();
            // A view value of -1 means the view sets no limit, so it becomes null and the builder
            // keeps its own limit option. Example: a view value of 3 sets the builder to 3, while
            // -1 leaves the builder's value unchanged.
            if (limitOptions.intValue() == -1) {
                limitOptions = null;
            }
            builder.setLimitOption$pangu(limitOptions != null ? limitOptions.intValue() : builder.getLimitOption$pangu());
            // The builder's limit option is read last in this call, after the write above, so the
            // options get the view's value whenever the view set one.
            FrescoRequestOptions requestOptions = FrescoRequestOptions.Companion.create(bImageView, builder.getUri$pangu(), builder.getEnableAutoPlayAnimation$pangu(), builder.getPlayAnimationLoopCount$pangu(), builder.getFadeDuration$pangu(), builder.getPlaceholderImageResId$pangu(), builder.getPlaceholderImageDrawable$pangu(), builder.getPlaceholderScaleType$pangu(), builder.getFailureImageResId$pangu(), builder.getFailureImageDrawable$pangu(), builder.getFailureImageScaleType$pangu(), builder.getRetryImageResId$pangu(), builder.getRetryImageDrawable$pangu(), builder.getRetryImageScaleType$pangu(), builder.getActualImageScaleType$pangu(), builder.getBitmapTransformation$pangu(), builder.getImageLoadingListener$pangu(), builder.getResizeOption$pangu(), builder.getDontAnimate$pangu(), builder.getThumbnailUrlTransformStrategy$pangu(), builder.getRoundingParams$pangu(), builder.getImageCacheStrategy$pangu(), builder.getOverlayImageDrawable$pangu(), builder.getActualImageColorFilterColor$pangu(), builder.getActualImageColorFilterColorId$pangu(), builder.getActualImageColorFilterMode$pangu(), builder.getActualImageFocusPoint$pangu(), builder.getAnimationListener$pangu(), builder.getBackgroundImageResId$pangu(), builder.getBackgroundImageDrawable$pangu(), builder.getRotationOption$pangu(), builder.getRequiredPreFirstFrame$pangu(), builder.getUseOrigin$pangu(), builder.getUseRaw$pangu(), builder.getOverrideWidth$pangu(), builder.getOverrideHeight$pangu(), builder.getLowResImageRequest$pangu(), builder.getSaturation$pangu(), builder.getEnableMemoryCache$pangu(), builder.getEnableDiskCache$pangu(), builder.getLimitOption$pangu());
            // Measuring is skipped only when the main image and any low-res image both need no
            // measure. Main true, low-res false gives lowResNeedsMeasure = true, so
            // skipMeasureCheck = false and the view is measured. Main true with no low-res request
            // gives skipMeasureCheck = true.
            boolean noNeedMeasure = requestOptions.isNoNeedMeasure$pangu();
            boolean lowResNeedsMeasure = false;
            if (noNeedMeasure) {
                LowResImageRequest lowResImageRequest = builder.getLowResImageRequest$pangu();
                if (lowResImageRequest != null && !lowResImageRequest.isNoNeedMeasure$pangu()) {
                    lowResNeedsMeasure = true;
                }
            }
            boolean skipMeasureCheck = noNeedMeasure && !lowResNeedsMeasure;
            // The measure flag goes into the size-measure options, and the inner Fresco request is
            // built from the same options and the same id.
            SizeMeasureImageRequest2 sizeMeasureRequest = new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(bImageView, skipMeasureCheck), new FrescoImageRequest(requestOptions, bImageView, uniqueId), uniqueId);
            Lifecycle lifecycle = builder.getLifecycle$pangu();
            // With no lifecycle nothing is returned, even though the options and inner requests
            // were already built.
            return lifecycle != null ? new LifecycleImageRequest(sizeMeasureRequest, lifecycle, uniqueId) : null;
        }
        return null;
    }

    /**
     * Builds a decoded-image request and its result source. The source is created first because
     * the options take it, and the same object is returned as the second element of the pair.
     */
    public static final Pair<ImageRequest, ImageDataSource<DecodedImageHolder<?>>> createDecodedImageSource(final DecodedImageAcquireRequestBuilder decodedImageAcquireRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoAcquireDecodedImageSource frescoAcquireDecodedImageSource = new FrescoAcquireDecodedImageSource(uniqueId);
        Lifecycle lifecycle = decodedImageAcquireRequestBuilder.getLifecycle$pangu();
        FrescoAcquireDecodedImageRequestOptions requestOptions = FrescoAcquireDecodedImageRequestOptions.Companion.create(decodedImageAcquireRequestBuilder.getUri$pangu(), frescoAcquireDecodedImageSource, decodedImageAcquireRequestBuilder.getBitmapTransformation$pangu(), decodedImageAcquireRequestBuilder.getResizeOption$pangu(), decodedImageAcquireRequestBuilder.getThumbnailUrlTransformStrategy$pangu(), decodedImageAcquireRequestBuilder.getImageCacheStrategy$pangu(), decodedImageAcquireRequestBuilder.getRotationOption$pangu(), decodedImageAcquireRequestBuilder.getOverrideWidth$pangu(), decodedImageAcquireRequestBuilder.getOverrideHeight$pangu(), decodedImageAcquireRequestBuilder.getUseOrigin$pangu(), decodedImageAcquireRequestBuilder.getUseRaw$pangu(), decodedImageAcquireRequestBuilder.getSaturation$pangu(), decodedImageAcquireRequestBuilder.getEnableMemoryCache$pangu(), decodedImageAcquireRequestBuilder.getEnableDiskCache$pangu());
        // The measure-skip flag is true when the builder has no image view or the options need no
        // measure, so a missing view always means skip. Layers: lifecycle request, then
        // size-measure request, then the Fresco decoded-image request built with the builder's
        // context and lifecycle.
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(decodedImageAcquireRequestBuilder.getImageView$pangu(), decodedImageAcquireRequestBuilder.getImageView$pangu() == null || requestOptions.isNoNeedMeasure$pangu()), new FrescoAcquireDecodedImageRequest(decodedImageAcquireRequestBuilder.getContext$pangu(), lifecycle, requestOptions, uniqueId), uniqueId), lifecycle, uniqueId), frescoAcquireDecodedImageSource);
    }

    /**
     * Builds a download-only request and its response source in the same layered shape as the
     * other acquire methods; the builder's priority and NoAvif settings go into the options.
     */
    public static final Pair<ImageRequest, ImageDataSource<DownloadOnlyResponse>> createDownloadOnlyDataSource(final DownloadOnlyRequestBuilder downloadOnlyRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoDownloadOnlyImageSource frescoDownloadOnlyImageSource = new FrescoDownloadOnlyImageSource(uniqueId);
        Lifecycle lifecycle = downloadOnlyRequestBuilder.getLifecycle$pangu();
        FrescoDownloadOnlyRequestOptions requestOptions = FrescoDownloadOnlyRequestOptions.Companion.create(downloadOnlyRequestBuilder.getUri$pangu(), frescoDownloadOnlyImageSource, downloadOnlyRequestBuilder.isHighPriority$pangu(), downloadOnlyRequestBuilder.getThumbnailUrlTransformStrategy$pangu(), downloadOnlyRequestBuilder.getImageCacheStrategy$pangu(), downloadOnlyRequestBuilder.getOverrideWidth$pangu(), downloadOnlyRequestBuilder.getOverrideHeight$pangu(), downloadOnlyRequestBuilder.getUseOrigin$pangu(), downloadOnlyRequestBuilder.getUseRaw$pangu(), downloadOnlyRequestBuilder.getNoAvif$pangu());
        // The measure-skip flag is true only when there is no image view and the options need no
        // measure; when an image view is present the size is measured.
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(downloadOnlyRequestBuilder.getImageView$pangu(), downloadOnlyRequestBuilder.getImageView$pangu() == null && requestOptions.isNoNeedMeasure$pangu()), new FrescoDownloadOnlyRequest(downloadOnlyRequestBuilder.getContext$pangu(), lifecycle, requestOptions, uniqueId), uniqueId), lifecycle, uniqueId), frescoDownloadOnlyImageSource);
    }

    /**
     * Builds a drawable request and its drawable source; the custom drawable factory, loop count
     * and pre-first-frame setting come from the builder.
     */
    public static final Pair<ImageRequest, ImageDataSource<DrawableHolder>> createDrawableSource(final DrawableAcquireRequestBuilder drawableAcquireRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoAcquireDrawableDataSource frescoAcquireDrawableDataSource = new FrescoAcquireDrawableDataSource(uniqueId);
        Lifecycle lifecycle = drawableAcquireRequestBuilder.getLifecycle$pangu();
        // The options receive the negation of isAnimatable, so an animatable request passes false
        // in that position.
        FrescoAcquireDrawableRequestOptions requestOptions = FrescoAcquireDrawableRequestOptions.Companion.create(drawableAcquireRequestBuilder.getUri$pangu(), frescoAcquireDrawableDataSource, drawableAcquireRequestBuilder.getBitmapTransformation$pangu(), drawableAcquireRequestBuilder.getResizeOption$pangu(), !drawableAcquireRequestBuilder.isAnimatable$pangu(), drawableAcquireRequestBuilder.getThumbnailUrlTransformStrategy$pangu(), drawableAcquireRequestBuilder.getImageCacheStrategy$pangu(), drawableAcquireRequestBuilder.getCustomDrawableFactory$pangu(), drawableAcquireRequestBuilder.getRotationOption$pangu(), drawableAcquireRequestBuilder.getOverrideWidth$pangu(), drawableAcquireRequestBuilder.getOverrideHeight$pangu(), drawableAcquireRequestBuilder.getUseOrigin$pangu(), drawableAcquireRequestBuilder.getUseRaw$pangu(), drawableAcquireRequestBuilder.getPlayAnimationLoopCount$pangu(), drawableAcquireRequestBuilder.getRequiredPreFirstFrame$pangu(), drawableAcquireRequestBuilder.getSaturation$pangu(), drawableAcquireRequestBuilder.getEnableMemoryCache$pangu(), drawableAcquireRequestBuilder.getEnableDiskCache$pangu(), drawableAcquireRequestBuilder.getLimitOption$pangu());
        // getAsynchronous selects FrescoAcquireDrawableAsyncRequest, otherwise
        // FrescoAcquireDrawableRequest; both take the same context, lifecycle, options and id. The
        // measure-skip flag is true when there is no image view or the options need no measure.
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(drawableAcquireRequestBuilder.getImageView$pangu(), drawableAcquireRequestBuilder.getImageView$pangu() == null || requestOptions.isNoNeedMeasure$pangu()), drawableAcquireRequestBuilder.getAsynchronous$pangu() ? new FrescoAcquireDrawableAsyncRequest(drawableAcquireRequestBuilder.getContext$pangu(), lifecycle, requestOptions, uniqueId) : new FrescoAcquireDrawableRequest(drawableAcquireRequestBuilder.getContext$pangu(), lifecycle, requestOptions, uniqueId), uniqueId), lifecycle, uniqueId), frescoAcquireDrawableDataSource);
    }

    /**
     * Builds a preload request whose source carries Unit rather than an image; priority and
     * disk-cache settings come from the builder.
     */
    public static final Pair<ImageRequest, ImageDataSource<Unit>> createPreloadDataSource(final PreloadRequestBuilder preloadRequestBuilder) {
        String uniqueId = generateUniqueId();
        final FrescoPreloadImageSource frescoPreloadImageSource = new FrescoPreloadImageSource(uniqueId);
        Lifecycle lifecycle = preloadRequestBuilder.getLifecycle$pangu();
        FrescoPreloadRequestOptions requestOptions = FrescoPreloadRequestOptions.Companion.create(preloadRequestBuilder.getUri$pangu(), frescoPreloadImageSource, preloadRequestBuilder.getBitmapTransformation$pangu(), preloadRequestBuilder.getResizeOption$pangu(), preloadRequestBuilder.getHighPriority$pangu(), preloadRequestBuilder.getThumbnailUrlTransformStrategy$pangu(), preloadRequestBuilder.getImageCacheStrategy$pangu(), preloadRequestBuilder.getDiskCache$pangu(), preloadRequestBuilder.getRotationOption$pangu(), preloadRequestBuilder.getOverrideWidth$pangu(), preloadRequestBuilder.getOverrideHeight$pangu(), preloadRequestBuilder.getUseOrigin$pangu(), preloadRequestBuilder.getUseRaw$pangu(), preloadRequestBuilder.getSaturation$pangu(), preloadRequestBuilder.getNoAvif$pangu());
        // The measure-skip flag is true only when there is no image view and the options need no
        // measure.
        return new Pair<>(new LifecycleImageRequest(new SizeMeasureImageRequest2(new SizeMeasureRequestOptions2(preloadRequestBuilder.getImageView$pangu(), preloadRequestBuilder.getImageView$pangu() == null && requestOptions.isNoNeedMeasure$pangu()), new FrescoPreloadRequest(preloadRequestBuilder.getContext$pangu(), lifecycle, requestOptions, uniqueId), uniqueId), lifecycle, uniqueId), frescoPreloadImageSource);
    }

    /**
     * Ids are decimal strings of the counter's previous value: the first call gives "0", the next
     * "1", and so on.
     */
    private static final String generateUniqueId() {
        return String.valueOf(sIdCounter.getAndIncrement());
    }

    /**
     * Each call builds a new FrescoImagePipeline; no instance is cached here.
     */
    public static final ImagePipeline getImagePipeline() {
        return new FrescoImagePipeline();
    }
}
