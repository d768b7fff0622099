/*
 * Delegates URL transformation to a strategy chosen per call. The selector sees only the URI,
 * width and height. The transformation of the strategy it returns then receives the full
 * parameters. The selector runs on every transform call, so one instance can route different
 * requests to different strategies.
 */
package com.bilibili.lib.image2.common.thumbnail.transform;

import android.net.Uri;

import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils;
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy;
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation;
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam;

public final class CombinedThumbnailUrlTransformation implements IThumbnailUrlTransformation {

    private final ICombinedTransformationSelector selector;

    public CombinedThumbnailUrlTransformation(ICombinedTransformationSelector selector) {
        this.selector = selector;
    }

    @Override
    public Uri transform(ThumbnailUrlTransformationParam param) {
        // Quality, first-frame and other parameter fields are hidden from the selector; only the
        // chosen transformation sees them.
        ICombinedTransformationSelector.Params params = (new ICombinedTransformationSelector.Params(param.getUri(), param.getWidth(), param.getHeight()));
        // A null selection falls back to the default strategy, as a request without a strategy does.
        ThumbnailUrlTransformStrategy strategy = this.selector.select(params);
        if (strategy == null) {
            strategy = ThumbUrlTransformStrategyUtils.defaultStrategy();
        }
        // The whole original parameter object is forwarded, not the reduced selector params.
        return strategy.getTransformation$pangu().transform(param);
    }

    @Override
    public String tag() {
        return "CombinedThumbnailUrlTransformation";
    }
}
