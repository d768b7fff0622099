package com.bilibili.lib.image2.bean.bitmapTransform;

import android.graphics.Bitmap;

import com.bilibili.lib.image2.bean.BitmapConfig;
import com.bilibili.lib.image2.bean.BitmapTransformation;
import com.bilibili.lib.image2.bean.BitmapTransformUtils;

/**
 * Bitmap transformation with an optional delegate. It joins its own key with the delegate's into
 * one cache key and runs the delegate's transform on the bitmap.
 */
public abstract class BitmapTransformWrapper implements BitmapTransformation {

    private final BitmapTransformation delegate;

    public BitmapTransformWrapper(BitmapTransformation delegate) {
        this.delegate = delegate;
    }

    public abstract String getTransformCacheKey();

    @Override
    public final String getCacheKey() {
        // For example, an own key of a and a delegate key of b give key=a,delegateKey=b, and a
        // null delegate gives delegateKey=null.
        return "key=" + getTransformCacheKey() + ",delegateKey=" + (delegate != null ? delegate.getCacheKey() : null);
    }

    @Override
    public void transform(Bitmap original) {
        if (delegate != null) {
            delegate.transform(original);
        }
    }

    @Override
    public BitmapConfig generateDestBitmapConfig(Bitmap original) {
        // The helper receives this wrapper, not the delegate.
        return BitmapTransformUtils.generateDestBitmapConfig(this, original);
    }
}
