/*
 * Rewrites an image URI into a thumbnail URI. After '@' on the encoded path it adds size with
 * optional crop, quality, first frame and a blur radius and sigma. It then adds a format suffix
 * and an optional no_avif marker. concat, isEnableFirstFrame and the size controller come from the
 * base class; doTransform builds the path from the width, height and quality already in the
 * parameters.
 */
package com.bilibili.lib.image2.common.thumbnail.transform;

import android.net.Uri;

import com.bilibili.lib.image2.bean.IThumbnailSizeController;
import com.bilibili.lib.image2.common.UrlUtil;
import com.bilibili.lib.image2.common.thumbnail.BaseThumbnailUrlTransformation;
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam;
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController;

import kotlin.collections.CollectionsKt;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * 模糊效果半径和模糊效果
 */
public final class BlurThumbnailUrlTransformation extends BaseThumbnailUrlTransformation {

    private BlurParam blurParam;
    private boolean requiredCrop;

    public final boolean getRequiredCrop() {
        return this.requiredCrop;
    }

    public final void setRequiredCrop(boolean requiredCrop) {
        this.requiredCrop = requiredCrop;
    }

    public BlurThumbnailUrlTransformation(BlurParam blurParam, IThumbnailSizeController sizeController) {
        this.blurParam = blurParam;
        setSizeController(sizeController);
        // Crop is on by default; turning it off keeps the w and h parts but drops 1e and 1c.
        this.requiredCrop = true;
    }

    public BlurThumbnailUrlTransformation(BlurParam blurParam) {
        this(blurParam, new DefaultThumbnailSizeController());
    }

    /**
     * 变换方法
     *
     * @param originalUri 原始图片地址
     * @param param 变换器参数
     * @return 变换后的缩略图地址
     */
    @Override
    public Uri doTransform(Uri originalUri, ThumbnailUrlTransformationParam param) {
        // The encoded real path is the base; the assembled string later replaces the whole encoded
        // path, while buildUpon keeps the scheme, authority and query of the original URI.
        String previousPath = UrlUtil.getEncodedRealPath(originalUri);
        StringBuilder stringBuilder = new StringBuilder(previousPath);
        stringBuilder.append('@');

        // Both sides must be positive: a request of 300x0 gets no size part at all.
        boolean withSize = param.getWidth() > 0 && param.getHeight() > 0;
        // A non-positive quality, such as QUALITY_NONE, omits the q part.
        boolean withQuality = param.getQuality() > 0;

        StringBuilder sb = new StringBuilder();
        // 1.处理尺寸，裁剪、缩放
        if (withSize) {
            // Example: 300x200 with crop emits 300w, 200h, 1e and 1c in that order through concat.
            StringBuilder sized = concat(sb, param.getWidth() + "w");
            sized = concat(sized, param.getHeight() + "h");

            if (requiredCrop) {
                sized = concat(sized, "1e");
                concat(sized, "1c");
            }
        }

        // 2.处理清晰度
        if (withQuality) {
            concat(sb, param.getQuality() + "q");
        }

        // 3.处理首帧
        boolean firstFrame = isEnableFirstFrame(previousPath);
        // Unlike the default transformation, the first frame here depends only on the path check,
        // not on request flags; the same decision is passed to the format suffix.
        if (firstFrame) {
            concat(sb, "1s");
        }
        // 4.模糊效果半径（1 到 50 之间的奇数）和模糊效果（1 到 50）
        if (CollectionsKt.contains(RangesKt.step(new IntRange(1, 50), 2), this.blurParam.getRadius$pangu()) && 1 <= this.blurParam
                .getSigma$pangu() && 50 >= this.blurParam.getSigma$pangu()) {
            // Emitted only when the radius is an odd number in the step-2 range 1..50 (1, 3, …,
            // 49) and sigma is from 1 to 50. Radius 5 and sigma 10 give "5-10bl". Radius 10 or
            // sigma 0 drops the blur part while the other parts stay.
            concat(sb, this.blurParam.getRadius$pangu() + "-" + this.blurParam.getSigma$pangu() + "bl");
        }
        // 拼接
        stringBuilder.append(sb);
        stringBuilder.append(param.getImageFormatSuffixWithNoStyle(originalUri, firstFrame));
        // 不使用 AVIF 格式
        if (param.getNoAvif()) {
            stringBuilder.append("?no_avif=1");
        }
        return originalUri.buildUpon().encodedPath(stringBuilder.toString()).build();
    }

    /**
     * 标识该变换器
     *
     * @return 标识符
     */
    @Override
    public String tag() {
        return "BlurThumbnailUrlTransformation";
    }
}
