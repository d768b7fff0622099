package com.bilibili.lib.image2.common.thumbnail.transform;

import android.net.Uri;

import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation;
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam;

/**
 * Picks a transformation per request from the uri and target size and delegates fully to it; this
 * class adds nothing to the url.
 */
public final class CombinedThumbnailUrlTransformation implements IThumbnailUrlTransformation {

    private final ICombinedTransformationSelector selector;

    public CombinedThumbnailUrlTransformation(ICombinedTransformationSelector selector) {
        this.selector = selector;
    }

    @Override
    public Uri transform(ThumbnailUrlTransformationParam param) {
        ICombinedTransformationSelector.Params params = (new ICombinedTransformationSelector.Params(param.getUri(), param.getWidth(), param.getHeight()));
        // There is no fallback: a null selection or null transformation throws here.
        return this.selector.select(params).getTransformation$pangu().transform(param);
    }

    @Override
    public String tag() {
        return "CombinedThumbnailUrlTransformation";
    }
}
