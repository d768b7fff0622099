package com.facebook.imagepipeline.platform;

import android.graphics.Bitmap;

import androidx.core.util.Pools;

import java.nio.ByteBuffer;

/**
 * Reaches package-private parts of Fresco's platform decoders; it lives in Fresco's package for
 * that reason.
 */
public final class BiliPreverificationHelper {
    public static final BiliPreverificationHelper INSTANCE = new BiliPreverificationHelper();

    private final PreverificationHelper helper = new PreverificationHelper();

    private BiliPreverificationHelper() {
    }

    public boolean shouldUseHardwareBitmapConfig(Bitmap.Config config) {
        return helper.shouldUseHardwareBitmapConfig(config);
    }

    public static Pools.SynchronizedPool<ByteBuffer> decodeBuffers(DefaultDecoder decoder) {
        return decoder.mDecodeBuffers;
    }
}
