/*
 * Builds the standard thumbnail URI. After '@' on the encoded path it adds size with optional
 * crop, quality and first-frame parts, then a format suffix and an optional no_avif marker. Three
 * mutable flags tune the output: crop (on by default), forced first frame and suppressed quality.
 * The size controller passed in goes to the base class; doTransform reads width, height and
 * quality from the parameters.
 */
package com.bilibili.lib.image2.common.thumbnail.transform;

import android.net.Uri;

import com.bilibili.lib.image2.bean.IThumbnailSizeController;
import com.bilibili.lib.image2.common.UrlUtil;
import com.bilibili.lib.image2.common.thumbnail.BaseThumbnailUrlTransformation;
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam;
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController;

/**
 * 默认的缩略图地址转换器
 */
public final class DefaultThumbnailUrlTransformation extends BaseThumbnailUrlTransformation {
    private boolean requiredCrop;
    /**
     * Forces the first-frame part even when the request does not ask for it, but the path check
     * still applies.
     */
    private boolean requiredFirstFrame;

    /**
     * When set, a positive quality such as 85 still produces no 85q part.
     */
    private boolean requiredNoQuality;

    public DefaultThumbnailUrlTransformation(IThumbnailSizeController sizeController) {
        setSizeController(sizeController);
        // Crop defaults to on; switching it off keeps w and h but drops 1e and 1c.
        this.requiredCrop = true;
    }

    public final boolean getRequiredFirstFrame() {
        return this.requiredFirstFrame;
    }

    public final void setRequiredFirstFrame(boolean requiredFirstFrame) {
        this.requiredFirstFrame = requiredFirstFrame;
    }

    public final boolean getRequiredNoQuality() {
        return this.requiredNoQuality;
    }

    public final void setRequiredNoQuality(boolean requiredNoQuality) {
        this.requiredNoQuality = requiredNoQuality;
    }

    public DefaultThumbnailUrlTransformation() {
        this(new DefaultThumbnailSizeController());
    }

    public final boolean getRequiredCrop() {
        return this.requiredCrop;
    }

    public final void setRequiredCrop(boolean requiredCrop) {
        this.requiredCrop = requiredCrop;
    }

    @Override
    public Uri doTransform(Uri originalUri, ThumbnailUrlTransformationParam param) {
        String previousPath = UrlUtil.getEncodedRealPath(originalUri);
        StringBuilder stringBuilder = new StringBuilder(previousPath);
        stringBuilder.append('@');

        boolean withSize = param.getWidth() > 0 && param.getHeight() > 0;
        // Quality needs a positive value and no suppression flag; QUALITY_NONE or
        // requiredNoQuality leaves it out.
        boolean withQuality = (param.getQuality() > 0 && !requiredNoQuality);
        StringBuilder sb = new StringBuilder();
        // 1.处理尺寸，裁剪、缩放
        if (withSize) {

            // Both sides must be positive, so 300x0 emits no size; 300x200 with crop emits 300w,
            // 200h, 1e, 1c in that order.
            StringBuilder sized = concat(sb, param.getWidth() + "w");
            sized = concat(sized, param.getHeight() + "h");

            if (requiredCrop) {
                // 1e
                sized = concat(sized, "1e");
                // 1c
                concat(sized, "1c");
            }
        }

        // 2.处理清晰度
        if (withQuality) {
            concat(sb, param.getQuality() + "q");
        }

        // 3.处理首帧
        boolean firstFrame = isEnableFirstFrame(previousPath) && (param.isFirstFrame() || requiredFirstFrame);
        // A 1s part needs the path to pass isEnableFirstFrame and also either the request flag or
        // requiredFirstFrame; a rejected path gets none even when forced.
        if (firstFrame) {
            concat(sb, "1s");
        }
        // 拼接
        stringBuilder.append(sb);
        // The format suffix is computed with the same first-frame decision as the 1s part above.
        stringBuilder.append(param.getImageFormatSuffixWithNoStyle(originalUri, firstFrame));
        // 不使用 AVIF 格式
        if (param.getNoAvif()) {
            stringBuilder.append("?no_avif=1");
        }
        // Only the encoded path is replaced; scheme, authority and any existing query are carried
        // over by buildUpon.
        return originalUri.buildUpon().encodedPath(stringBuilder.toString()).build();
    }

    @Override
    public String tag() {
        // The tag is not the class name; anything matching on tags must use this exact string.
        return "DefaultImageUrlTransformation";
    }
}
