/*
 * Decodes MP4-encoded animated images for the Fresco pipeline by handing the encoded bytes to an
 * AnimatedImageDecoder created by reflection. The resulting AnimatedImage is wrapped either as a
 * static preview bitmap or as a CloseableAnimatedMP4Image. Preview frames are drawn by an
 * AnimatedImageCompositor through an AnimatedDrawableBackendImpl into bitmaps from the pipeline's
 * PlatformBitmapFactory. The pipeline config is read by reflection from ImagePipelineFactory and
 * supplies the bitmap config and the backend's downscale flag, with defaults used when it cannot
 * be read. If no decoder was created, decode always throws DecodeException.
 */
package com.bilibili.lib.image2.fresco.decode.mp4

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageReportConfig
import com.bilibili.lib.image2.initialize.strategy.MP4FrescoDecoderStrategy
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.animated.base.AnimatedImage
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.animated.factory.AnimatedImageDecoder
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.decoder.DecodeException
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.imagepipeline.image.QualityInfo

class MP4ImageDecoder : ImageDecoder {

    companion object {
        private const val TAG = "MP4ImageDecoder"

        /**
         * Resolved once, on first access. Any Throwable during the lookup, such as the class being
         * absent, gives null instead of propagating.
         */
        private val sAnimateDecoderFactoryClaas by lazy {
            try {
                Class.forName("com.bilibili.lib.image2.fresco.decode.mp4.AnimateDecoderFactory")
            } catch (t: Throwable) {
                null
            }
        }

        /**
         * Uses the same null-on-failure lookup. A null here makes checkMP4ImageResult return false
         * for every input.
         */
        private val sAnimateMP4ImageClass by lazy {
            try {
                Class.forName("com.bilibili.lib.image2.fresco.decode.mp4.MP4Image")
            } catch (t: Throwable) {
                null
            }
        }

        /**
         * Calls the static create(MP4FrescoDecoderStrategy, ImageReportConfig) method on the
         * reflected class with the current initialization config. It returns null if the class or
         * method is missing, if the call throws, or if the result is not an AnimatedImageDecoder.
         */
        private fun createDecoderFactory(): AnimatedImageDecoder? {
            return try {
                val decoderStrategy = BiliImageInitializationConfig.frescoConfig.mp4DecoderStrategy
                val reportConfig = BiliImageInitializationConfig.imageConfig.imageReportConfig
                val decoder = getDecoderFactoryClass()?.getMethod(
                    "create",
                    MP4FrescoDecoderStrategy::class.java,
                    ImageReportConfig::class.java
                )?.invoke(null, decoderStrategy, reportConfig)
                decoder as? AnimatedImageDecoder
            } catch (t: Throwable) {
                null
            }
        }

        private fun getDecoderFactoryClass(): Class<*>? {
            return sAnimateDecoderFactoryClaas
        }

        private fun getMP4ImageClass(): Class<*>? {
            return sAnimateMP4ImageClass
        }

        /**
         * True only when c is non-null, the MP4Image class was found, and c is that class or a
         * subtype of it.
         */
        internal fun checkMP4ImageResult(c: Class<out Any?>?): Boolean {
            return c != null && getMP4ImageClass()?.isAssignableFrom(c) ?: false
        }
    }

    /**
     * Built once per decoder instance. It is null when reflection failed, and decode then throws
     * DecodeException.
     */
    private val decoderFactory = createDecoderFactory()
    /**
     * Read on the first bitmap creation rather than when this decoder is constructed.
     */
    private val bitmapFactoryLazy: Lazy<PlatformBitmapFactory> = lazy {
        ImagePipelineFactory.getInstance().platformBitmapFactory
    }
    private val configLazy = lazy {
        readImagePipelineConfig()
    }
    /**
     * Builds the backend that the compositor draws frames through. The parent rect is passed on as
     * given, and createPreviewBitmap passes null.
     */
    private val decoderLambda = AnimatedDrawableBackendProvider { animatedImageResult: AnimatedImageResult?, parent: Rect? ->
        AnimatedDrawableBackendImpl(
            AnimatedDrawableUtil(),
            animatedImageResult,
            parent,
            isAnimatedCacheEnabled()
        )
    }

    @SuppressLint("NewApi")
    private fun createBitmap(
        width: Int,
        height: Int,
        config: Bitmap.Config?
    ): CloseableReference<Bitmap> {
        val bitmapRef = bitmapFactoryLazy.value.createBitmap(width, height, config)
        // Clears the bitmap to transparent and turns on alpha, so any area the compositor leaves
        // undrawn comes out transparent.
        bitmapRef.get().eraseColor(Color.TRANSPARENT)
        bitmapRef.get().setHasAlpha(true)
        return bitmapRef
    }

    /**
     * Renders frame frameIndex into a new bitmap the size of the whole animation. The caller owns
     * the returned reference, which is null if the compositor throws IllegalStateException.
     */
    private fun createPreviewBitmap(
        animatedImage: AnimatedImage,
        config: Bitmap.Config?,
        frameIndex: Int
    ): CloseableReference<Bitmap>? {
        var decodedFrame: CloseableReference<Bitmap>? = createBitmap(
            animatedImage.width,
            animatedImage.height,
            config
        )
        val imageResult = AnimatedImageResult.forAnimatedImage(animatedImage)
        val drawableBackend = decoderLambda.get(imageResult, null)
        val compositor = AnimatedImageCompositor(
            drawableBackend,
            object : AnimatedImageCompositor.Callback {
                override fun onIntermediateResult(frameNumber: Int, bitmap: Bitmap?) {}
                override fun getCachedBitmap(frameNumber: Int): CloseableReference<Bitmap>? {
                    return null
                }
            })
        return try {
            compositor.renderFrame(frameIndex, decodedFrame?.get())
            decodedFrame
        } catch (e: IllegalStateException) {
            ImageLog.w(TAG, "MP4 preview bitmap error for not ready")
            // Releases the new bitmap before returning null, so the failed render does not keep it
            // alive.
            CloseableReference.closeSafely(decodedFrame)
            null
        }
    }

    private fun getBitmapConfig(): Bitmap.Config {
        // Falls back to ARGB_8888 when the pipeline config cannot be read or sets no bitmap
        // config.
        return configLazy.value?.bitmapConfig ?: Bitmap.Config.ARGB_8888
    }

    /**
     * Uses the Java ByteBuffer when there is one and otherwise passes the native pointer and size.
     * A null result, including the case where no decoder was loaded, becomes a DecodeException.
     * The buffer reference is closed in every case, after decodeImage has returned.
     */
    override fun decode(
        encodedImage: EncodedImage,
        length: Int,
        qualityInfo: QualityInfo?,
        options: ImageDecodeOptions
    ): CloseableImage? {
        val ref = encodedImage.byteBufferRef
        try {
            val input = ref.get()
            val animatedImage =
                if (input.byteBuffer != null) {
                    decoderFactory?.decode(input.byteBuffer)
                } else {
                    decoderFactory?.decode(input.nativePtr, input.size())
                } ?: throw DecodeException("duration or frameCount is invalid", encodedImage)
            return decodeImage(options, animatedImage, getBitmapConfig())
        } finally {
            CloseableReference.closeSafely(ref)
        }
    }

    private fun decodeImage(
        options: ImageDecodeOptions,
        animatedImage: AnimatedImage,
        config: Bitmap.Config
    ): CloseableImage {
        var finalBitmap: CloseableImage? = null
        var decodedPreview: CloseableReference<Bitmap>? = null
        var decodedFrames: MutableList<CloseableReference<Bitmap>>? = null
        return try {
            // With useLastFrameForPreview and 10 frames, the index is 9; without that flag it is
            // 0. With the flag and a frameCount of 0, the index is -1.
            val previewFrameIndex =
                if (options.useLastFrameForPreview) animatedImage.frameCount - 1 else 0
            // Returns only a static bitmap of the preview frame, with full quality and rotation 0.
            // The bitmap may be null if rendering failed, and the finally block still runs.
            if (options.forceStaticImage) {
                return CloseableStaticBitmap(
                    createPreviewBitmap(animatedImage, config, previewFrameIndex),
                    ImmutableQualityInfo.FULL_QUALITY, 0
                )
            }
            // The request is only logged. decodedFrames stays null, so no per-frame bitmaps are
            // attached to the result.
            if (options.decodeAllFrames) {
                ImageLog.e(TAG, "forbidden decoding all frames for MP4!!!")
            }
            if (options.decodePreviewFrame) {
                decodedPreview = createPreviewBitmap(animatedImage, config, previewFrameIndex)
            }
            finalBitmap =
                AnimatedImageResult.newBuilder(animatedImage)
                    .setPreviewBitmap(decodedPreview)
                    .setFrameForPreview(previewFrameIndex)
                    .setDecodedFrames(decodedFrames)
                    .build().let {
                        CloseableAnimatedMP4Image(it)
                    }
            finalBitmap
        } finally {
            // Releases this method's local references on every path, including the early static
            // return and exceptions.
            CloseableReference.closeSafely(decodedPreview)
            CloseableReference.closeSafely(decodedFrames)
        }
    }

    /**
     * Reads Fresco's private mConfig field from the factory singleton. A missing field or an
     * access failure is printed and gives null, while other exceptions propagate to the lazy
     * caller.
     */
    private fun readImagePipelineConfig(): ImagePipelineConfig? {
        try {
            ImagePipelineFactory::class.java.getDeclaredField("mConfig")
                .apply { isAccessible = true }
                .get(ImagePipelineFactory.getInstance()).run {
                    return this as ImagePipelineConfig?
                }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Passed to AnimatedDrawableBackendImpl as its downscale flag. It is false when the config or
     * its experiments are unavailable.
     */
    private fun isAnimatedCacheEnabled(): Boolean {
        return configLazy.value?.experiments?.shouldDownscaleFrameToDrawableDimensions() ?: false
    }
}
