/*
 * Decodes Fresco encoded images and adds an MP4 path in front of the pipeline's default decoder.
 * Builder returns an instance only when a URI is present and the MP4 condition in the
 * initialization config passes; otherwise it returns null. decode() re-detects the format when it
 * is unknown and MP4 is enabled, and it removes the custom decoder from the options. It then sends
 * MP4 data to the MP4 decoder and all other data to the default decoder, which is read by
 * reflection from ImagePipelineFactory. The companion's init registers an MP4 format checker with
 * the shared format checker.
 */
package com.bilibili.lib.image2.fresco.decode

import android.net.Uri
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.fresco.format.InnerImageFormatChecker
import com.bilibili.lib.image2.fresco.format.MP4Format
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.decoder.DecodeException
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.decoder.ImageDecoder

/**
 * 在Fresco原有的Decoder上实现加层
 * 1. 在解码前增加Mp4Format 和Mp4Decoder
 * 2. 默认Decoder通过反射从ImagePipelineFactory获取。
 */
class InnerImageDecoder(
    val imageDecoder: ImageDecoder?,
    val enableMP4: Boolean
) : ImageDecoder {

    companion object {
        private var defaultDecoder: ImageDecoder? = null

        /**
         * Reads the factory's private decoder once under a lock and caches it. It returns null if
         * anything throws or if the field holds no ImageDecoder, and because the cache then stays
         * empty, the next call tries again.
         */
        fun getDefaultDecoder(): ImageDecoder? {
            try {
                if (defaultDecoder == null) {
                    synchronized(this) {
                        if (defaultDecoder == null) {
                            ImagePipelineFactory.getInstance().imagePipeline
                            val mImageDecoder =
                                ImagePipelineFactory::class.java.getDeclaredField("mImageDecoder")
                            mImageDecoder.isAccessible = true
                            defaultDecoder =
                                mImageDecoder.get(ImagePipelineFactory.getInstance()) as? ImageDecoder
                        }
                    }
                }
                return defaultDecoder
            } catch (e: Throwable) {
                ImageLog.e("InnerImageDecoder", "getDefaultDecoder fail: " + e.message)
                return null
            }
        }

        init {
            with(InnerImageFormatChecker.getInstance()) {
                // The anonymous checker forwards both calls to a single MP4Format checker created
                // along with it, so the header size and the detection logic come from the same
                // object.
                setCustomImageFormatCheckers(listOf(object : ImageFormat.FormatChecker {
                    private val checker = MP4Format.checker()
                    override fun determineFormat(bytes: ByteArray?, length: Int): ImageFormat? {
                        return checker.determineFormat(bytes, length)
                    }

                    override fun getHeaderSize(): Int {
                        return checker.headerSize
                    }
                }))
            }
        }
    }

    class Builder(private val uri: Uri?) {

        fun build(): InnerImageDecoder? {
            // A null URI or a failed condition returns null, so callers must handle the case where
            // there is no decoder.
            if (uri != null && BiliImageInitializationConfig.checkMP4DecodeCondition(uri)) {
                return InnerImageDecoder(
                    getDefaultDecoder(),
                    true
                )
            }
            return null
        }
    }

    //复制decodeOptions，删除其中的自定义参数
    private fun cleanDecodeOptions(decoderOptions: ImageDecodeOptions?): ImageDecodeOptions? {
        // Null options in give null options out; otherwise a fresh copy is built, so the caller's
        // options object is left untouched.
        var decodeOptions: ImageDecodeOptions? = null
        if (decoderOptions != null) {
            val builder = ImageDecodeOptions.newBuilder().setFrom(decoderOptions)
            // The custom decoder gets null instead of a copied value; this is the custom parameter
            // that the copy drops.
            builder.setCustomImageDecoder(null)
            decodeOptions = builder.build()
        }
        return decodeOptions
    }

    override fun decode(
        encodeImage: EncodedImage,
        length: Int,
        qualityInfo: QualityInfo?,
        decoderOptions: ImageDecodeOptions?
    ): com.facebook.imagepipeline.image.CloseableImage? {

        try {
            var format = encodeImage.imageFormat
            //如果格式不可知，且enableMP4，重新检测格式
            if (format == null || format == ImageFormat.UNKNOWN) {
                if (enableMP4) {
                    format =
                        InnerImageFormatChecker.getImageFormat_WrapIOException(encodeImage.inputStream)
                }
            }
            val decodeOptions = cleanDecodeOptions(decoderOptions)
            //读取格式需要的解码器解码，如果格式是MP4则使用MP4 Decoder
            return if (format == MP4Format.MP4) {
                val cpi =
                    MP4Format.decoder().decode(encodeImage, length, qualityInfo, decodeOptions)
                //将格式和宽高写回encodeImage
                encodeImage.imageFormat = format
                encodeImage.width = cpi.width
                encodeImage.height = cpi.height
                cpi
            } else {
                // Uses the decoder cached in the companion; if the reflection has not succeeded,
                // it is null and a DecodeException is thrown.
                defaultDecoder?.decode(encodeImage, length, qualityInfo, decodeOptions)
                    ?: throw DecodeException(
                        "InnerImageDecoder default decoder is null",
                        encodeImage
                    )
            }
        } catch (exception: Throwable) {
            // DecodeExceptions, including the null-decoder case above, are rethrown unchanged;
            // anything else is wrapped with the encoded image attached, so callers only ever see
            // DecodeException.
            if (exception is DecodeException) {
                throw exception
            } else {
                throw DecodeException(
                    "hapeen unexpected exceptio ",
                    exception,
                    encodeImage
                )
            }
        }
    }
}
