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
import com.facebook.imagepipeline.request.b_2;

import l3.a_2;

/**
 * Builds the Fresco request for a low-resolution image; options are captured once from the
 * request, and sizes can be updated later through reconfigRequestOptions.
 */
public final class FrescoLowImageRequestCreator {

    private Uri uri;
    private a_2 resizeOption;
    private b_2 postProcessor;
    private ImageRequest.CacheChoice cacheChoice;
    private IThumbnailUrlTransformation thumbnailTransformation;

    private l3.b_2 rotationOption;
    private Integer overrideWidth;
    private Integer overrideHeight;

    private boolean useOrigin;
    private boolean useRaw;
    private boolean enableMemoryCache;
    private boolean enableDiskCache;


    public FrescoLowImageRequestCreator(LowResImageRequest request) {
        // Cache flags start true and are then overwritten from the request.
        this.enableMemoryCache = true;
        this.enableDiskCache = true;
        this.uri = request.getUri$imageloader_release();
        ResizeOption resize = request.getResizeOption$imageloader_release();
        this.resizeOption = resize != null ? new a_2(resize.getWidth(), resize.getHeight()) : null;

        BitmapTransformation bitmapTransformation = request.getBitmapTransformation$imageloader_release();

        this.postProcessor = bitmapTransformation != null ? new PostProcessorDelegate(bitmapTransformation) : null;

        ImageCacheStrategy cacheStrategy = request.getImageCacheStrategy$imageloader_release();

        this.cacheChoice = cacheStrategy != null ? FrescoGenericPropertiesKt.toFresco(cacheStrategy) : null;
        // A missing or unmapped cache strategy falls back to the DEFAULT cache choice.
        if (this.cacheChoice == null) {
            this.cacheChoice = ImageRequest.CacheChoice.DEFAULT;
        }

        ThumbnailUrlTransformStrategy transformStrategy = request.getThumbnailUrlTransformStrategy$imageloader_release();
        this.thumbnailTransformation = transformStrategy != null ? transformStrategy.getTransformation$imageloader_release() : null;
        // Without a strategy from the request, the transformation of the default strategy is used.
        if (this.thumbnailTransformation == null) {
            this.thumbnailTransformation = ThumbUrlTransformStrategyUtils.defaultStrategy().getTransformation$imageloader_release();
        }

        RotationOption rotation = request.getRotationOption$imageloader_release();

        this.rotationOption = rotation != null ? FrescoGenericPropertiesKt.toFresco(rotation) : null;
        this.overrideWidth = request.getOverrideWidth$imageloader_release();
        this.overrideHeight = request.getOverrideHeight$imageloader_release();
        this.useOrigin = request.getUseOrigin$imageloader_release();
        this.useRaw = request.getUseRaw$imageloader_release();
        this.enableMemoryCache = request.getEnableMemoryCache$imageloader_release();
        this.enableDiskCache = request.getEnableDiskCache$imageloader_release();

    }

    private final Uri buildRequestUri(String cacheKey) {

        ImageUrlTransformation imageUrlTransformation = BiliImageInitializationConfig.INSTANCE.getImageConfig$imageloader_release().getImageUrlTransformation$imageloader_release();
        // Origin and raw requests skip the configured URL transformation entirely.
        if (isOriginOrRaw())
            imageUrlTransformation = null;

        if (imageUrlTransformation != null) {
            Uri image = uri;
            // Unset override sizes are passed on as 0.
            int overrideWidth = this.overrideWidth != null ? this.overrideWidth : 0;
            int overrideHeight = this.overrideHeight != null ? this.overrideHeight : 0;
            String identityId = cacheKey;
            // Passed as false because origin requests never reach this branch.
            boolean useOrigin = false;
            IThumbnailUrlTransformation thumbnailTransformation = this.thumbnailTransformation;
            ImageUrlTransformation.Params params = new ImageUrlTransformation.Params(identityId, useOrigin, thumbnailTransformation, 0, false, 24, null);
            ImageUrlTransformation.ImageUri imageUri = imageUrlTransformation.transformThumbUri(image, overrideWidth, overrideHeight, params);
            // A null result or null request uri falls through to the untransformed uri below.
            if (imageUri != null) {
                Uri requestUri = imageUri.getRequestUri();
                if (requestUri != null) {
                    return requestUri;
                }
            }
        }
        // Raw keeps the uri exactly as given; otherwise purifyUrlIfBfs is applied.
        return useRaw ? uri : UrlUtil.purifyUrlIfBfs(uri);

    }

    private final boolean isOriginOrRaw() {
        return useOrigin || useRaw;
    }

    /**
     * Uses the current fields, so the request reflects sizes only after reconfigRequestOptions has
     * run.
     */
    public final ImageRequest create(String cacheKey) {
        Uri requestUri = buildRequestUri(cacheKey);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.t(requestUri)
                .w(FrescoImageRequest.Companion.getSStaticBitmapDecodeOps$imageloader_release())
                .E(rotationOption)
                .D(resizeOption)
                .z(postProcessor)
                .v(cacheChoice);
        // A cache layer is turned off only when the request disabled it; both default to on.
        if (!enableMemoryCache) {
            requestBuilder.c();
        }
        if (!enableDiskCache) {
            requestBuilder.b();
        }
        return requestBuilder.a();
    }

    /**
     * Resolves override sizes against the view size and sets the decode resize; origin, raw or
     * non-positive sizes clear it.
     */
    public final FrescoLowImageRequestCreator reconfigRequestOptions(int viewWidth, int viewHeight) {
        int overrideWidth = Util.getOverrideSize(this.overrideWidth, viewWidth);
        int overrideHeight = Util.getOverrideSize(this.overrideHeight, viewHeight);
        a_2 newResizeOption = null;
        if (!isOriginOrRaw() && overrideWidth > 0 && overrideHeight > 0) {
            a_2 current = resizeOption;
            if (current != null) {
                // keep the current resize option when it already fits inside the override size
                boolean fits = current.a > 0 && current.b > 0 && current.a <= overrideWidth && current.b <= overrideHeight;
                if (fits) {
                    resizeOption = current;
                    // Overrides are stored so that a later create builds its uri from the resolved
                    // sizes.
                    this.overrideWidth = overrideWidth;
                    this.overrideHeight = overrideHeight;
                    return this;
                }
            }
            newResizeOption = new a_2(overrideWidth, overrideHeight);
        }
        // Null here when origin, raw or a size is not positive, which drops any earlier resize
        // option.
        resizeOption = newResizeOption;
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
        return this;
    }
}
