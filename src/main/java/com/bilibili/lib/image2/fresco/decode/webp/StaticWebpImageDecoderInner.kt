/*
 * Decodes a static WebP with the WebP bitmap factory in two passes over the encoded stream. A
 * bounds-only pass fills the options, then a full decode draws into a bitmap from this class's own
 * pool, using a temp buffer borrowed from the pipeline decoder's buffer pool. A failed decode with
 * any config other than ARGB_8888 is retried once with ARGB_8888. The result is transformed in
 * place and wrapped as a static image.
 */
package com.bilibili.lib.image2.fresco.decode.webp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.os.Build
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.image2.ImageLog
import com.bilibili.webp.WebpBitmapFactory
import com.facebook.common.internal.Preconditions
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.platform.DefaultDecoder
import com.facebook.imageutils.BitmapUtil
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.memory.BitmapPool
import com.facebook.imagepipeline.request.Postprocessor
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Decodes static WebP images with [WebpBitmapFactory], reusing Fresco's bitmap pool and decode buffers.
 */
class StaticWebpImageDecoderInner : ImageDecoder {

    companion object {
        private const val DECODE_BUFFER_SIZE = 16 * 1024
    }

    /**
     * A separate pool built from a default PoolConfig rather than the pipeline's pool; bitmaps
     * from decodeStream return to it when their reference closes.
     */
    private val bitmapPool: BitmapPool = PoolFactory(PoolConfig.newBuilder().build()).bitmapPool

    init {
        WebpBitmapFactory.setDefaultDensity(Foundation.instance().app.resources.displayMetrics.densityDpi)
    }

    @Throws(java.lang.RuntimeException::class)
    private fun decodeWithFallback(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config?, useSrgb: Boolean): CloseableReference<Bitmap> {
        // This call sits outside the try, so a bounds failure is not retried here and goes
        // straight to the caller.
        val options = createDecodeOptions(encodedImage, bitmapConfig)
        // Null also counts as specified, so RGB_565 or null gets one retry with ARGB_8888, whose
        // own failure is rethrown; the recursion therefore stops after one level.
        val bitmapConfigSpecified = options.inPreferredConfig !== Bitmap.Config.ARGB_8888
        return try {
            decodeStream(encodedImage.inputStream!!, options, useSrgb)
        } catch (re: RuntimeException) {
            if (bitmapConfigSpecified) {
                decodeWithFallback(encodedImage, Bitmap.Config.ARGB_8888, useSrgb)
            } else throw re
        }
    }

    private fun decodeStream(inputStream: InputStream, options: BitmapFactory.Options, isNativeCodeSelected: Boolean): CloseableReference<Bitmap> {
        // Reads the platform decoder's private mDecodeBuffers field to share its decode buffers,
        // which needs that decoder to be a DefaultDecoder holding the field.
        @Suppress("UNCHECKED_CAST") // the decoder's buffer pool is package-private in Fresco
        val flexByteArrayPool = DefaultDecoder::class.java.getDeclaredField("mDecodeBuffers").apply { isAccessible = true }
            .get(ImagePipelineFactory.getInstance().platformDecoder) as androidx.core.util.Pools.SynchronizedPool<ByteBuffer>
        Preconditions.checkNotNull(inputStream)
        val width = options.outWidth
        val height = options.outHeight
        var bitmap: Bitmap? = null
        // Hardware bitmaps are immutable and cannot serve as inBitmap, so this branch leaves
        // inBitmap null and lets the factory allocate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && options.inPreferredConfig == Bitmap.Config.HARDWARE) {
            options.inMutable = false
        } else {
            // Example: a 100x50 image at ARGB_8888 asks the pool for 100*50*4 = 20000 bytes, while
            // RGB_565 asks for 10000.
            val poolSize = getPoolSize(width, height, options)
            bitmap = bitmapPool[poolSize]
                ?: throw NullPointerException("BitmapPool.get returned null")
        }
        options.inBitmap = bitmap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isNativeCodeSelected) {
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
            }
        }

        //尝试向复用池中获得内存空间
        val decodeBuffer = flexByteArrayPool.acquire()
            ?: ByteBuffer.allocate(DECODE_BUFFER_SIZE)
        val decodedBitmap: Bitmap?
        try {
            // The buffer is either pooled or a fresh 16 KiB one, and finally hands it to the
            // shared pool whether or not decoding throws.
            options.inTempStorage = decodeBuffer.array()
            decodedBitmap = WebpBitmapFactory.decodeStream(inputStream, null, options)
            ImageLog.i(StaticWebpImageDecoder.TAG, "use outer static webp lib to decode")
        } catch (e: RuntimeException) {
            // Returning the pooled bitmap before rethrowing leaves nothing held when
            // decodeWithFallback retries.
            if (bitmap != null) bitmapPool.release(bitmap!!)
            throw e
        } finally {
            flexByteArrayPool.release(decodeBuffer)
        }
        // The factory must have drawn into the pooled bitmap. If it returned another bitmap or
        // null, the pooled one is released and any other result recycled, and the
        // IllegalStateException can trigger the ARGB_8888 retry.
        if (bitmap != null && bitmap != decodedBitmap) {
            bitmapPool.release(bitmap!!)
            decodedBitmap?.recycle()
            throw IllegalStateException()
        }
        return CloseableReference.of(decodedBitmap, bitmapPool)
    }

    private fun getPoolSize(
        decodedWidth: Int, decodedHeight: Int, bmOptions: BitmapFactory.Options
    ): Int {
        return BitmapUtil.getSizeInByteForBitmap(decodedWidth, decodedHeight, bmOptions.inPreferredConfig)
    }

    private fun createDecodeOptions(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config?): BitmapFactory.Options {
        //图像解码的配置，inSampleSize为压缩倍率，本次压缩是从源图像中选取像素点
        val options = BitmapFactory.Options()
        options.inSampleSize = encodedImage.sampleSize
        options.inJustDecodeBounds = true

        //第一次将流的信息转入options中
        WebpBitmapFactory.decodeStream(encodedImage.inputStream, null, options)

        //异常图片判断box
        if (options.outWidth == -1 || options.outHeight == -1) {
            // An outWidth or outHeight of -1 means the bounds pass could not read the image.
            throw IllegalArgumentException()
        }
        options.inJustDecodeBounds = false
        //Dithering图像抖动，当图像转换到有限色图像中时，通过算法也可以保持图像质量
        options.inDither = true
        //图片的解码质量
        options.inPreferredConfig = bitmapConfig
        //解析后的图片可修改
        options.inMutable = true

        return options
    }

    override fun decode(encodedImage: EncodedImage, length: Int, qualityInfo: QualityInfo, options: ImageDecodeOptions): CloseableImage {
        // forceStaticImage is the flag that, on Android O and later, selects the sRGB colour space
        // in decodeStream.
        val dataRef = decodeWithFallback(
            encodedImage,
            options.bitmapConfig,
            options.forceStaticImage
        )
        // use closes dataRef after the static bitmap is built. The static bitmap holds its own
        // reference, so the bitmap lives until that reference closes.
        return dataRef.use {
            applyPostprocessor(options.bitmapTransformation, dataRef)
            CloseableStaticBitmap(
                dataRef, qualityInfo,
                encodedImage.rotationAngle, encodedImage.exifOrientation
            )
        }
    }

    private fun applyPostprocessor(postprocessor: com.facebook.imagepipeline.transformation.BitmapTransformation?, bitmapReference: CloseableReference<Bitmap>) {
        if (postprocessor == null) {
            return
        }
        val original = bitmapReference.get()
        // Alpha is enabled before a transformation that changes transparency; the transformation
        // then edits the bitmap in place.
        if (postprocessor.modifiesTransparency()) {
            original.setHasAlpha(true)
        }
        postprocessor.transform(original)
    }
}
