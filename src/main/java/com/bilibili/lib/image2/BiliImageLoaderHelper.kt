/*
 * Top-level helpers built on Fresco's image pipeline: they make res, asset and file URI strings,
 * query and evict Fresco's memory and disk caches, detect an image's format and dimensions from a
 * file or stream, and build thumbnail URLs. All shared settings come from
 * BiliImageInitializationConfig.imageConfig: the debug flag, the decoder list, the URL
 * transformation and the dynamic switcher. Format detection runs the built-in checker first and
 * falls back to each configured decoder's header checker. getImageInfo then uses the detected
 * format to choose how it reads width and height. Blocking disk-cache calls fail fast on the main
 * thread in debug builds.
 */
@file:JvmName("BiliImageLoaderHelper")

package com.bilibili.lib.image2

import android.net.Uri
import android.os.Looper
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.image2.bean.IThumbnailSizeController
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.common.thumbnail.size.StyleThumbnailSizeController
import com.bilibili.lib.image2.common.thumbnail.transform.DefaultThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.transform.StylingThumbnailUrlTransformation
import com.bilibili.lib.image2.fresco.format.InnerImageFormatChecker
import com.facebook.animated.gif.GifImage
import com.facebook.animated.webp.WebPImage
import com.facebook.common.internal.Closeables
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imageformat.ImageFormat
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Throws only when both conditions hold, so release builds run the call on any thread without
 * complaint.
 */
private fun checkMainThread() {
    if (isDebug() && Looper.getMainLooper() === Looper.myLooper()) {
        throw RuntimeException("Warning, please call this function in work thread, not in main thread!!!")
    }
}

private fun imageUrlTransformation(): ImageUrlTransformation {
    return BiliImageInitializationConfig.imageConfig.imageUrlTransformation
}

/**
 * If reading the config throws, the error is printed and the helpers behave as in a release build.
 */
private fun isDebug(): Boolean {
    return try {
        BiliImageInitializationConfig.imageConfig.isDebug
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

@JvmOverloads
fun resourceToUri(pkg: String = Foundation.instance().app.packageName, resId: Int): String {
    return "res://${pkg}/${resId}"
}

fun assetToUri(assetPath: String): String {
    return "asset://android_asset/${assetPath}"
}

fun fileToUri(file: File): String {
    return "file://${file.absolutePath}"
}

fun evictFromCacheImmediately(uri: Uri) {
    Fresco.getImagePipeline().evictFromCache(uri)
}

@JvmOverloads
@WorkerThread
fun getDiskCacheFile(url: String?, isSmallImage: Boolean = false): File? {
    checkMainThread()
    // A null url returns null without touching the pipeline.
    return url?.let {
        try {
            // The key comes from the same factory the pipeline uses for encoded images, so the
            // lookup finds entries the pipeline wrote.
            ImageRequest.fromUri(it)?.let { request: ImageRequest ->
                val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null)
                val imagePipelineFactory = Fresco.getImagePipelineFactory()

                // The flag must match the cache the image was stored in; looking in the other
                // cache finds nothing.
                val resource = if (isSmallImage) {
                    imagePipelineFactory.getSmallImageFileCache().getResource(cacheKey)
                } else {
                    imagePipelineFactory.getMainFileCache().getResource(cacheKey)
                }
                // Yields a file only for a com.facebook.binaryresource.FileBinaryResource resource. Otherwise, and on a missing request or
                // any exception, the result is null.
                return if (resource is com.facebook.binaryresource.FileBinaryResource) resource.file else null
            }
        } catch (e: Exception) {
            ImageLog.e("getDiskCacheFile", "error: ${e.message}")
            null
        }
    }
}

fun isInBitmapMemoryCache(url: String?): Boolean {
    // A null url passes a null Uri to the overload below, which leaves the answer to the pipeline.
    return isInBitmapMemoryCache(url?.let { convertUri(it) })
}

fun isInBitmapMemoryCache(uri: Uri?): Boolean {
    return Fresco.getImagePipeline().isInBitmapMemoryCache(uri)
}

@JvmOverloads
@WorkerThread
fun isInDiskCacheSync(url: String?, smallCache: Boolean = false): Boolean {
    return isInDiskCacheSync(url?.let { convertUri(it) }, smallCache)
}

@JvmOverloads
@WorkerThread
fun isInDiskCacheSync(uri: Uri?, smallCache: Boolean = false): Boolean {
    checkMainThread()
    // A null uri returns false before any request is built.
    val request = uri?.let {
        ImageRequestBuilder.newBuilderWithSource(it)
            .setCacheChoice(if (smallCache) ImageRequest.CacheChoice.SMALL else ImageRequest.CacheChoice.DEFAULT)
            .build()
    } ?: return false
    return Fresco.getImagePipeline().isInDiskCacheSync(request)
}

/**
 * don't use it if you are not sure what is it.
 */
@VisibleForTesting
@WorkerThread
fun getMemoryCacheSizeInMBytes(): Int {
    return try {
        // Reads the private field "mDelegate" by reflection, so any failure (renamed field, wrong type,
        // missing pipeline) is caught and reported as -1 instead of throwing.
        val field = InstrumentedMemoryCache::class.java.getDeclaredField("mDelegate")
        field.isAccessible = true
        // Shifting right by 20 divides by 1,048,576 and drops the remainder, so 5,767,168 bytes
        // gives 5.
        val bitmapCountLimit = field.get(Fresco.getImagePipeline().bitmapMemoryCache) as CountingMemoryCache<*, *>
        (bitmapCountLimit.sizeInBytes shr 20)
    } catch (e: Throwable) {
        -1;
    }
}

suspend fun getImageInfo(filePath: String): BiliImageInfo? {
    var file: BufferedInputStream? = null
    return try {
        // The file is opened on the IO dispatcher and closed in finally on every path; only
        // IOException becomes null, and other exceptions propagate after the close.
        file = withContext(Dispatchers.IO) { BufferedInputStream(FileInputStream(filePath), 8192) }
        file?.let { getImageInfo(it) }
    } catch (ioe: IOException) {
        ImageLog.e("ImageInfo", "getImageInfo io error", ioe)
        null
    } finally {
        Closeables.closeQuietly(file)
    }
}

/** WorkerThread
 * NOTICE: should call by one of [InputStream.mark] [InputStream.markSupported]
 * returns not supported already.
 *
 * And the outputStream would call [InputStream.reset] to recovery to previous state.
 * */
suspend fun getImageInfo(inputStream: InputStream): BiliImageInfo? {
    // An existing BufferedInputStream is reused so its mark and position stay shared with the
    // caller; any other stream is wrapped to gain mark and reset support.
    val stream = inputStream as? BufferedInputStream ?: BufferedInputStream(inputStream, 8192);
    val format = try {
        val format = checkImageFormat(stream);
        withContext(Dispatchers.IO) { stream.reset() }
        format
    } catch (ioe: Exception) {
        ImageLog.e("ImageInfo", "getImageInfo io error", ioe)
        return null
    }

    // Make sure have read enough bytes.
    return try {
        // The detected format's name picks how the dimensions are read: GIF and animated WebP
        // decode the whole remaining stream, AVIF asks the configured decoders, and every other
        // format reads only the bounds.
        when(format.name) {
            "GIF" -> {
                // The remaining stream is read fully into memory before the image is created, so
                // large animations cost their full size in bytes.
                val image = GifImage.create(com.facebook.common.internal.ByteStreams.toByteArray(stream));
                BiliImageInfo(image.width, image.height)
            }
            "WEBP_ANIMATED" -> {
                val image = WebPImage.create(com.facebook.common.internal.ByteStreams.toByteArray(stream))
                BiliImageInfo(image.width, image.height)
            }
            "AVIF" -> {
                var info: BiliImageInfo? = null
                // Decoders are asked in turn from the start of the stream until one gives an
                // answer. A null decoder list gives null.
                BiliImageInitializationConfig.imageConfig.imageDecoderList?.forEach { decoder ->
                    if (info == null) {
                        withContext(Dispatchers.IO) { stream.reset() }
                        info = decoder.getImageInfo(stream)
                    }
                }
                info
            }
            else -> {
                // decodeDimensions yields a width and height pair, or null, in which case the
                // result is null.
                val info =  com.facebook.imageutils.BitmapUtil.decodeDimensions(stream)
                info?.run { BiliImageInfo(first, second) }
            }
        }
    } catch (e: Exception) {
        ImageLog.e("ImageInfo", "getImageInfo io error", e);
        null;
    }
}

/**
 * Notice: please capture the error!!!
 * */
suspend fun checkImageFormatName(filePath: String): String? {
    // IOException is already turned into UNKNOWN below, but other exceptions and a null name reach
    // the caller.
    return checkImageFormat(filePath).name
}

suspend fun checkImageFormat(filePath: String): ImageFormat {
    var file: BufferedInputStream? = null
    // The file is opened twice: once here for the built-in checker, and again in
    // determineAdditionalFormat, so each check starts at byte zero.
    val format = try {
        file = withContext(Dispatchers.IO) { BufferedInputStream(FileInputStream(filePath), 8192) }
        InnerImageFormatChecker.getImageFormat_WrapIOException(file)
    } catch (ioe: IOException) {
        ImageLog.e("ImageFormat", "additional io error", ioe)
        ImageFormat.UNKNOWN
    } finally {
        Closeables.closeQuietly(file)
    }
    // Only an UNKNOWN result falls through to the configured decoders.
    if (format != ImageFormat.UNKNOWN) {
        return format
    }
    return determineAdditionalFormat(filePath)
}

private suspend fun determineAdditionalFormat(filePath: String): ImageFormat {
    var file: BufferedInputStream? = null
    return try {
        // The stream is closed in finally even when a decoder's checker throws, but only
        // IOException is mapped to UNKNOWN.
        file = withContext(Dispatchers.IO) { BufferedInputStream(FileInputStream(filePath), 8192) }
        determineAdditionalFormat(file)
    } catch (ioe: IOException) {
        ImageLog.e("ImageFormat", "additional io error", ioe)
        ImageFormat.UNKNOWN
    } finally {
        Closeables.closeQuietly(file)
    }
}

private suspend fun determineAdditionalFormat(inputStream: InputStream?): ImageFormat {
    // With no decoder list configured, the format is always UNKNOWN.
    val decoders = BiliImageInitializationConfig.imageConfig.imageDecoderList ?: return ImageFormat.UNKNOWN
    // Decoders share one stream, which is marked and reset around each read, so every header is
    // read from the same position.
    for (decoder in decoders) {
        var format: ImageFormat = ImageFormat.UNKNOWN
        val checker = decoder.checker()
        // Each checker declares its own header length, so the buffer is sized per decoder.
        val header = ByteArray(checker.getHeaderSize())
        inputStream?.mark(checker.getHeaderSize())
        inputStream?.read(header, 0, checker.getHeaderSize())
        inputStream?.reset()
        // A null answer counts as UNKNOWN; the first decoder in list order that recognises the
        // header wins.
        format = checker.determineFormat(header, checker.getHeaderSize()) ?: ImageFormat.UNKNOWN
        if (format != ImageFormat.UNKNOWN) {
            return format
        }
    }
    return ImageFormat.UNKNOWN
}

/** WorkerThread
 * NOTICE: should call by one of [InputStream.mark] [InputStream.markSupported]
 * returns not supported already.
 * */
suspend fun checkImageFormat(inputStream: InputStream): ImageFormat {
    var format: ImageFormat
    try {
        // Any exception from the built-in checker is logged and treated as UNKNOWN, so the
        // decoders still get a chance.
        format = InnerImageFormatChecker.getImageFormat_WrapIOException(inputStream)
    } catch (e: Exception) {
        ImageLog.e("ImageFormat", "io error", e)
        format = ImageFormat.UNKNOWN
    }
    if (format != ImageFormat.UNKNOWN) {
        return format
    }
    // The same stream is passed on, so decoder checks read from wherever the built-in checker left
    // it.
    return determineAdditionalFormat(inputStream)
}

fun with(
    type: ImageMeasureBuilder,
    url: String?,
    @IntRange(from = 1) widthDp: Int,
    @IntRange(from = 1) heightDp: Int
): ImageRequiredTypeBuilder {
    // A null url is sent as an empty string; the returned level's x and y replace the requested
    // width and height on the passed builder, and that builder is then wrapped.
    val level = BiliImageInitializationConfig.imageConfig.dynamicSwithcher
        .getConfigStyleLevelSize(url.orEmpty(), widthDp, heightDp)
    type.setOverrideWidth(level.x)
    type.setOverrideHeight(level.y)
    return ImageRequiredTypeBuilder(type)
}

@JvmOverloads
fun concatDefaultUrl(url: String, widthDp: Int, heightDp: Int, requiredCrop: Boolean = true,
                     requiredFirstFrame: Boolean = false,
                     sizeController: IThumbnailSizeController? = null) : String {
    // If the url cannot be converted, or the transformation yields no request URI, the original
    // url string is returned unchanged.
    return convertUri(url)?.let {
        val fixed = DefaultThumbnailUrlTransformation();
        fixed.setRequiredCrop(requiredCrop);
        // A null controller falls back to the shared default thumbnail size controller.
        fixed.setSizeController(sizeController ?: ThumbUrlTransformStrategyUtils.getDefaultThumbnailSizeController());
        fixed.setRequiredFirstFrame(requiredFirstFrame);
        imageUrlTransformation().transformThumbUri(
            it, widthDp, heightDp,
            ImageUrlTransformation.Params(thumbnailUrlTransformation = fixed)
        )?.requestUri?.toString()
    } ?: url
}

@JvmOverloads
fun concatStyleUrl(styleName: String, url: String, widthDp: Int, heightDp: Int,
                   requiredFirstFrame: Boolean = false) : String {
    return convertUri(url)?.let {
        // Unlike concatNoLimitStyleUrl, the size controller here is always built with the fixed
        // tag "concatStyleUrl" rather than the style name.
        val tt = StylingThumbnailUrlTransformation(styleName);
        tt.setSizeController(StyleThumbnailSizeController("concatStyleUrl"));
        tt.requiredFirstFrame = requiredFirstFrame
        imageUrlTransformation().transformThumbUri(
            it,
            widthDp,
            heightDp,
            ImageUrlTransformation.Params(thumbnailUrlTransformation = tt)
        )?.requestUri?.toString()
    } ?: url
}

/**
 *
 * @param styleName StyleName
 * @param url image url
 * @param widthDp Width in dp
 * @param heightDp Height in dp
 * @param limitOption The limit type of the url.
 * @param requiredFirstFrame if required firt frame of the gif. default value is false.
 */
@JvmOverloads
fun concatNoLimitStyleUrl(styleName: String, url: String, widthDp: Int, heightDp: Int,
                          @IntRange(from = -1, to = 1)
                          limitOption: Int, requiredFirstFrame: Boolean = false) : String {
    return convertUri(url)?.let {
        val tt = StylingThumbnailUrlTransformation(styleName);
        // The size controller takes the style name, so sizing follows the style that was asked
        // for.
        tt.setSizeController(StyleThumbnailSizeController(styleName));
        tt.requiredFirstFrame = requiredFirstFrame
        // limitOption, from -1 to 1, is passed through in Params; only this helper sets it, and
        // the other concat helpers leave the Params default.
        imageUrlTransformation().transformThumbUri(
            it,
            widthDp,
            heightDp,
            ImageUrlTransformation.Params(thumbnailUrlTransformation = tt, limitOption = limitOption)
        )?.requestUri?.toString()
    } ?: url
}
