/*
 * Turns a low-resolution image request into a Fresco ImageRequest. The constructor copies the
 * request options into Fresco types and fills defaults for the cache choice and the thumbnail
 * transformation. reconfigRequestOptions merges a view size into the override size and resize
 * option. create then builds the request URI and the ImageRequest from that state. Calling
 * reconfigRequestOptions before create changes both the resize option and the size passed to the
 * URL transformation. In origin or raw mode the global URL transformation is skipped.
 */
package com.bilibili.lib.image2.fresco;

import android.net.Uri;

import com.bilibili.lib.image2.BiliImageInitializationConfig;
import com.bilibili.lib.image2.ImageUrlTransformation;
import com.bilibili.lib.image2.LowResImageRequest;
import com.bilibili.lib.image2.bean.BitmapTransformation;
import com.bilibili.lib.image2.bean.ImageCacheStrategy;
import com.bilibili.lib.image2.bean.ResizeOption;
import com.bilibili.lib.image2.bean.RotationOption;
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils;
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy;
import com.bilibili.lib.image2.common.UrlUtil;
import com.bilibili.lib.image2.common.Util;
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation;
import com.bilibili.lib.image2.fresco.delegate.PostProcessorDelegate;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.BasePostprocessor;

import com.facebook.imagepipeline.common.ResizeOptions;

public final class FrescoLowImageRequestCreator {

    private Uri uri;
    /**
     * Null when the request has no resize option; reconfigRequestOptions can replace or clear it.
     */
    private ResizeOptions resizeOption;
    private BasePostprocessor postProcessor;
    private ImageRequest.CacheChoice cacheChoice;
    /**
     * Filled in the constructor, falling back to the default strategy's transformation when the
     * request gives none.
     */
    private IThumbnailUrlTransformation thumbnailTransformation;

    private com.facebook.imagepipeline.common.RotationOptions rotationOption;
    /**
     * Null means no explicit override; reconfigRequestOptions stores the merged int values here.
     */
    private Integer overrideWidth;
    private Integer overrideHeight;

    private boolean useOrigin;
    private boolean useRaw;
    private boolean enableMemoryCache;
    private boolean enableDiskCache;


    public FrescoLowImageRequestCreator(LowResImageRequest request) {
        this.enableMemoryCache = true;
        this.enableDiskCache = true;
        this.uri = request.getUri$pangu();
        ResizeOption resize = request.getResizeOption$pangu();
        // Converted from the request's own resize type to Fresco's ResizeOptions.
        this.resizeOption = resize != null ? new ResizeOptions(resize.getWidth(), resize.getHeight()) : null;

        BitmapTransformation bitmapTransformation = request.getBitmapTransformation$pangu();

        this.postProcessor = bitmapTransformation != null ? new PostProcessorDelegate(bitmapTransformation) : null;

        ImageCacheStrategy cacheStrategy = request.getImageCacheStrategy$pangu();

        // A missing strategy or a null conversion both end in CacheChoice.DEFAULT, so
        // setCacheChoice below gets a value whenever the conversion yields one.
        this.cacheChoice = cacheStrategy != null ? FrescoGenericPropertiesKt.toFresco(cacheStrategy) : null;
        if (this.cacheChoice == null) {
            this.cacheChoice = ImageRequest.CacheChoice.DEFAULT;
        }

        ThumbnailUrlTransformStrategy transformStrategy = request.getThumbnailUrlTransformStrategy$pangu();
        // A request without a strategy, or whose strategy yields no transformation, uses the
        // default strategy's transformation.
        this.thumbnailTransformation = transformStrategy != null ? transformStrategy.getTransformation$pangu() : null;
        if (this.thumbnailTransformation == null) {
            this.thumbnailTransformation = ThumbUrlTransformStrategyUtils.defaultStrategy().getTransformation$pangu();
        }

        RotationOption rotation = request.getRotationOption$pangu();

        this.rotationOption = rotation != null ? FrescoGenericPropertiesKt.toFresco(rotation) : null;
        this.overrideWidth = request.getOverrideWidth$pangu();
        this.overrideHeight = request.getOverrideHeight$pangu();
        this.useOrigin = request.getUseOrigin$pangu();
        this.useRaw = request.getUseRaw$pangu();
        this.enableMemoryCache = request.getEnableMemoryCache$pangu();
        this.enableDiskCache = request.getEnableDiskCache$pangu();

    }

    private final Uri buildRequestUri(String cacheKey) {

        // The global URL transformation is read on every build, so config changes apply to later
        // create calls.
        ImageUrlTransformation imageUrlTransformation = BiliImageInitializationConfig.INSTANCE.getImageConfig$pangu().getImageUrlTransformation$pangu();
        // Origin or raw requests skip the transformation and take the plain URI path below.
        if (isOriginOrRaw())
            imageUrlTransformation = null;

        if (imageUrlTransformation != null) {
            Uri image = uri;
            // A null override is passed as 0.
            int overrideWidth = this.overrideWidth != null ? this.overrideWidth : 0;
            int overrideHeight = this.overrideHeight != null ? this.overrideHeight : 0;
            String identityId = cacheKey;
            // Fixed to false because origin requests never reach this branch; the last two
            // constructor arguments are fixed values as well.
            boolean useOrigin = false;
            IThumbnailUrlTransformation thumbnailTransformation = this.thumbnailTransformation;
            ImageUrlTransformation.Params params = new ImageUrlTransformation.Params(identityId, useOrigin, thumbnailTransformation, -1, false);
            ImageUrlTransformation.ImageUri imageUri = imageUrlTransformation.transformThumbUri(image, overrideWidth, overrideHeight, params);
            // A null result, or a result without a request URI, falls through to the plain URI
            // below.
            if (imageUri != null) {
                Uri requestUri = imageUri.getRequestUri();
                if (requestUri != null) {
                    return requestUri;
                }
            }
        }
        // Raw requests use the URI exactly; all others go through purifyUrlIfBfs, also when a
        // transformation returned nothing.
        return useRaw ? uri : UrlUtil.purifyUrlIfBfs(uri);

    }

    private final boolean isOriginOrRaw() {
        return useOrigin || useRaw;
    }

    /**
     * The cache key is used only as the identity id handed to the URL transformation.
     */
    public final ImageRequest create(String cacheKey) {
        Uri requestUri = buildRequestUri(cacheKey);
        // Decode options are the shared static bitmap options, so every request from this creator
        // decodes the same way.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(requestUri)
                .setImageDecodeOptions(FrescoImageRequest.Companion.getSStaticBitmapDecodeOps$pangu())
                .setRotationOptions(rotationOption)
                .setResizeOptions(resizeOption)
                .setPostprocessor(postProcessor)
                .setCacheChoice(cacheChoice);
        // Memory and disk caching stay on unless the request turned them off.
        if (!enableMemoryCache) {
            requestBuilder.disableMemoryCache();
        }
        if (!enableDiskCache) {
            requestBuilder.disableDiskCache();
        }
        return requestBuilder.build();
    }

    /**
     * Merges each stored override with the view size through Util.getOverrideSize, stores the
     * merged values on every path, and returns this for chaining. Example: a current resize of
     * 200x200 with a merged size of 300x300 is kept; 400x400 is replaced by 300x300.
     */
    public final FrescoLowImageRequestCreator reconfigRequestOptions(int viewWidth, int viewHeight) {
        int overrideWidth = Util.getOverrideSize(this.overrideWidth, viewWidth);
        int overrideHeight = Util.getOverrideSize(this.overrideHeight, viewHeight);
        ResizeOptions newResizeOption = null;
        if (!isOriginOrRaw() && overrideWidth > 0 && overrideHeight > 0) {
            ResizeOptions current = resizeOption;
            if (current != null) {
                // keep the current resize option when it already fits inside the override size
                boolean fits = current.width > 0 && current.height > 0 && current.width <= overrideWidth && current.height <= overrideHeight;
                if (fits) {
                    resizeOption = current;
                    this.overrideWidth = overrideWidth;
                    this.overrideHeight = overrideHeight;
                    return this;
                }
            }
            // The current resize is missing, non-positive or larger than the merged size, so it is
            // replaced by the merged size.
            newResizeOption = new ResizeOptions(overrideWidth, overrideHeight);
        }
        // Origin or raw mode, or a non-positive merged side, reaches here with null and clears any
        // resize option from the request.
        resizeOption = newResizeOption;
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
        return this;
    }
}
