/*
 * Describes a low-resolution image load whose options are gathered through a nested Builder.
 * Callers chain Builder setters and then call build(), which returns null when no usable URI was
 * supplied. The uri is fixed once the request is built, but the other options stay internal vars.
 * isNoNeedMeasure reports whether the request already has both override dimensions or opts out of
 * sizing through useOrigin or useRaw.
 */
package com.bilibili.lib.image2

import android.net.Uri
import androidx.annotation.DrawableRes
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.SmallImageCacheStrategy

/**
 * The constructor is private, so instances come only from Builder.build, and their uri is never
 * null or Uri.EMPTY.
 */
class LowResImageRequest private constructor(
    internal val uri: Uri,
    internal var resizeOption: ResizeOption?,
    internal var bitmapTransformation: BitmapTransformation?,
    internal var imageCacheStrategy: ImageCacheStrategy?,
    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy?,
    internal var rotationOption: RotationOption?,
    internal var overrideWidth: Int?,
    internal var overrideHeight: Int?,
    internal var useOrigin: Boolean,
    internal var useRaw: Boolean,
    internal var enableMemoryCache: Boolean,
    internal var enableDiskCache: Boolean
) {

    /**
     * True when both override dimensions are set, or when useOrigin or useRaw is set.
     */
    internal fun isNoNeedMeasure(): Boolean {
        // For example, overrideWidth=200 with overrideHeight=null and both flags false gives
        // false, while setting only useRaw gives true.
        return (overrideWidth != null && overrideHeight != null) || useOrigin || useRaw
    }

    /**
     * A null uri is accepted here and only rejected later, by build().
     */
    class Builder(private val uri: Uri?) {
        private var resizeOption: ResizeOption? = null
        private var bitmapTransformation: BitmapTransformation? = null
        private var imageCacheStrategy: ImageCacheStrategy? = null
        private var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null
        private var rotationOption: RotationOption? = null
        private var overrideWidth: Int? = null
        private var overrideHeight: Int? = null
        private var useOrigin = false
        private var useRaw = false
        /**
         * Both caches start enabled, and only the disable methods turn them off; nothing turns
         * them back on.
         */
        private var enableMemoryCache = true
        private var enableDiskCache = true

        /**
         * A null url string becomes a null uri instead of failing, which makes build() return
         * null.
         */
        constructor(url: String?) : this(if (url != null) convertUri(url) else null)
        /**
         * The resource id is first turned into a uri string by resourceToUri and then parsed with
         * convertUri, the same step used for a plain url.
         */
        constructor(@DrawableRes resId: Int) : this(convertUri(resourceToUri(resId = resId)))

        fun resizeOption(resizeOption: ResizeOption): Builder {
            this.resizeOption = resizeOption
            return this
        }

        fun bitmapTransformation(bitmapTransformation: BitmapTransformation): Builder {
            this.bitmapTransformation = bitmapTransformation
            return this
        }

        fun smallCacheStrategy(): Builder {
            // Each call replaces any earlier strategy with a new SmallImageCacheStrategy, and no
            // setter accepts another ImageCacheStrategy.
            imageCacheStrategy = SmallImageCacheStrategy()
            return this
        }

        fun thumbnailUrlTransformStrategy(strategy: ThumbnailUrlTransformStrategy): Builder {
            this.thumbnailUrlTransformStrategy = strategy
            return this
        }

        fun rotationOption(rotationOption: RotationOption): Builder {
            this.rotationOption = rotationOption
            return this
        }

        fun overrideWidth(overrideWidth: Int): Builder {
            this.overrideWidth = overrideWidth
            return this
        }

        fun overrideHeight(overrideHeight: Int): Builder {
            this.overrideHeight = overrideHeight
            return this
        }

        /**
         * useOrigin and useRaw exclude each other, because each call clears the other flag, so
         * whichever is called last wins.
         */
        fun useOrigin(): Builder {
            this.useOrigin = true
            this.useRaw = false
            return this
        }

        fun useRaw(): Builder {
            this.useRaw = true
            this.useOrigin = false
            return this
        }

        fun disableMemoryCache(): Builder {
            this.enableMemoryCache = false
            return this
        }

        fun disableDiskCache(): Builder {
            this.enableDiskCache = false
            return this
        }

        /**
         * Overrides are passed through unchecked, so setting only overrideWidth still leaves
         * isNoNeedMeasure false unless a flag is set.
         */
        fun build(): LowResImageRequest? {
            return if (uri == null || uri == Uri.EMPTY) {
                null
            } else {
                LowResImageRequest(
                    uri, resizeOption, bitmapTransformation, imageCacheStrategy, thumbnailUrlTransformStrategy, rotationOption,
                    overrideWidth, overrideHeight, useOrigin, useRaw, enableMemoryCache, enableDiskCache
                )
            }
        }
    }

}
