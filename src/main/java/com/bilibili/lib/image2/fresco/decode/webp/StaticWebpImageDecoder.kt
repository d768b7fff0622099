/*
 * Decodes static WebP images through one of two lazily built decoders: a private custom decoder
 * when the runtime flag is on, otherwise Fresco's default decoder. Any throwable from the chosen
 * decoder is logged, and the same image is then decoded again with the default decoder. Failures
 * in that second decode propagate to the caller.
 */
package com.bilibili.lib.image2.fresco.decode.webp

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.decoder.DefaultImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import com.facebook.imagepipeline.decoder.ImageDecoder

/**
 * Decodes static WebP images, using the custom decoder when enabled and falling back to
 * Fresco's default decoder otherwise or on failure.
 */
object StaticWebpImageDecoder : ImageDecoder {

    const val TAG = "StaticWebpImageDecoder"

    /**
     * Built on first use from the pipeline's platform decoder, so the Fresco pipeline must be
     * initialised before the first decode that reaches it.
     */
    private val defaultDecoder by lazy {
        DefaultImageDecoder(
            null,
            null,
            ImagePipelineFactory.getInstance().platformDecoder
        )
    }

    private val staticWebpDecoder by lazy {
        StaticWebpImageDecoderInner()
    }

    override fun decode(encodedImage: EncodedImage, length: Int, qualityInfo: QualityInfo, options: ImageDecodeOptions): CloseableImage = let {
        try {
            // The flag is read again on every decode, and a null flag counts as off.
            if (BiliImageInitializationConfig.frescoConfig.enableCustomStaticWebp?.get() == true) {
                staticWebpDecoder
            } else {
                ImageLog.i(TAG, "use default static webp lib to decode")
                defaultDecoder
            }.decode(encodedImage, length, qualityInfo, options)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ImageLog.w(TAG, "Downgrade using default static webp lib to decode:\n $throwable")
            defaultDecoder.decode(encodedImage, length, qualityInfo, options)
        }
    }
}
