/*
 * Expands a network uri into a primary url, an optional fallback list holding the full-size url
 * when the primary is half size, and an optional first-frame url. Flags come from the switcher.
 * Each url is made by shaping a ThumbnailUrlTransformationParam through buildParam and passing it
 * to the caller-supplied thumbnail transformation. Non-network uris, a missing transformation and
 * any thrown error all yield the original uri with no alternates.
 */
package com.bilibili.lib.image2.common.thumbnail

import android.net.Uri
import com.bilibili.lib.image2.DynamicSwitcher
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.facebook.common.util.UriUtil

class ImageUrlTransformationImpl(private val switcher: DynamicSwitcher) : ImageUrlTransformation {

    companion object {
        const val TAG = "ThumbUrlGetterImpl"
    }

    /**
     * The comparison ignores case.
     */
    private fun isSameUrl(url1: Uri, url2: Uri) = url1.toString().equals(url2.toString(), true)

    private fun buildParam(param: ThumbnailUrlTransformationParam, srcImageGetWebP: Boolean, enableQualityParam: Boolean, halfSize: Boolean, firstFrame: Boolean = false): ThumbnailUrlTransformationParam {
        // Only a .gif suffix counts as animated, and only animated images can switch to webp.
        val isAnimateImage = param.uri.toString().endsWith(".gif")
        val imageType = if (isAnimateImage) {
            // gif2webp
            if (srcImageGetWebP) {
                // gif 类型是否禁止走质量参数
                val bannedGifQuality = isAnimateImage && !switcher.isEnableGif2WebpQuality()
                ".webp" to bannedGifQuality
            } else {
                // 当不支持gif2webp的时候 不使用质量参数
                ".gif" to true
            }
        } else {
            ".webp" to false
        }
        // fmt is the output suffix. bannedGifQuality is true when a quality parameter must not be
        // used to shrink this image.
        val (fmt, bannedGifQuality) = imageType
        // Quality is -1 when the quality parameter is off. It is 75 for an allowed half size and
        // 85 otherwise. For example, a png with quality on and halfSize true gets 75.
        var newParam = param.copy(quality = if (enableQualityParam) if (halfSize && !bannedGifQuality) 75 else 85 else -1, imageFormat = fmt, isFirstFrame = firstFrame)
        // When half size can't come from lower quality, the dimensions are halved instead. For
        // example, with quality off, 400x300 becomes 200x150.
        if (halfSize && (!enableQualityParam || bannedGifQuality)) newParam = newParam.resizeHalf()
        return newParam
    }

    override fun transformThumbUri(uri: Uri, width: Int, height: Int, params: ImageUrlTransformation.Params): ImageUrlTransformation.ImageUri {

        if (UriUtil.isNetworkUri(uri)) {
            try {
                // 是否需要抽帧
                val isGetFirstFrame = params.requiredFirstFrame

                // gif 是否转 webp
                val isGetWebp = switcher.isEnableGif2Webp()

                // 是否使用质量参数
                val isLowQuality = switcher.isEnableQualityParam()

                // 是否展示高清图
                val isShowHQThumb = switcher.isRequiredHD()

                val thumbnailUrlTransformation = params.thumbnailUrlTransformation ?: return ImageUrlTransformation.ImageUri(uri, null, null)

                // The quality of -1 and the format "xxx" are placeholders that buildParam always
                // overwrites.
                val thumbnailUrlTransformationParam = ThumbnailUrlTransformationParam(params.identityId, uri, width, height, -1, "xxx", switcher.getConfigStep(), limitOptions = params.limitOption, noAvif = params.noAvif)

                var imageUrl = thumbnailUrlTransformation.transform(buildParam(thumbnailUrlTransformationParam, isGetWebp, isLowQuality, halfSize = false))

                // 只有相同url是肯定不需要半尺寸
                val normalImageUrls: Array<Uri>?
                if (!isSameUrl(uri, imageUrl) && !isShowHQThumb) {
                    // 默认不显示HD 就加载半尺寸图片，原尺寸图放入备选列表
                    normalImageUrls = arrayOf(imageUrl)
                    // The half-size url becomes the primary one, and the full-size url stays in
                    // normalImageUrls as a fallback.
                    imageUrl = thumbnailUrlTransformation.transform(buildParam(thumbnailUrlTransformationParam, isGetWebp, isLowQuality, halfSize = true))
                } else {
                    // No fallback is kept when the transformation returned the input url, or when
                    // HD is required.
                    normalImageUrls = null
                }

                val firstFrameImageUrl = if (isGetFirstFrame) {
                    // The first frame is requested at half size unless HD thumbnails are shown.
                    val firstFrame = thumbnailUrlTransformation.transform(buildParam(thumbnailUrlTransformationParam, isGetWebp, isLowQuality, halfSize = !isShowHQThumb, firstFrame = true))
                    // The first frame is dropped when it is blank or equals the input or primary
                    // url, so only a distinct url is offered.
                    if (isSameUrl(uri, firstFrame) || isSameUrl(imageUrl, firstFrame) || firstFrame.toString().isBlank()) {
                        null
                    } else {
                        firstFrame
                    }
                } else {
                    null
                }
                return ImageUrlTransformation.ImageUri(imageUrl, normalImageUrls, firstFrameImageUrl)
            } catch (e: Throwable) {
                ImageLog.e(TAG, e.message
                        ?: e.javaClass.name)
            }
        }

        // This is reached for non-network uris and after a caught exception.
        return ImageUrlTransformation.ImageUri(uri, null, null)
    }
}
