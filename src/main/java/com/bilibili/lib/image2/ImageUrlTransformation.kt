/*
 * Declares a contract for turning a request URI into a thumbnail URI for a target width and
 * height, with the value types it takes and returns. Implementations receive the size and a Params
 * object, and return an ImageUri that holds the URI to load, optional alternate URIs and an
 * optional first-frame URI.
 */
package com.bilibili.lib.image2

import android.net.Uri
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation

interface ImageUrlTransformation {

    /**
     * Transform thumbnail url
     *
     * @param requestUri the request uri passed in loading
     * @param width target width
     * @param height target height
     * @param params loading params
     * @return ImageUri see [ImageUrlTransformation.ImageUri]
     */
    fun transformThumbUri(requestUri: Uri, width: Int, height: Int, params: Params): ImageUri

    /**
     * The generated data-class equals would compare the array by reference, so equals and hashCode
     * are overridden to compare its contents.
     */
    data class ImageUri(
        val requestUri: Uri,
        val mayCachedUris: Array<Uri>?,
        val firstFrameUri: Uri?
    ) {
        // arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageUri) return false
            if (requestUri != other.requestUri) return false
            // Two null arrays count as equal, a null and a non-null array never do, and two
            // non-null arrays must match element by element.
            if (mayCachedUris != null) {
                if (other.mayCachedUris == null) return false
                if (!mayCachedUris.contentEquals(other.mayCachedUris)) return false
            } else if (other.mayCachedUris != null) return false
            if (firstFrameUri != other.firstFrameUri) return false
            return true
        }

        override fun hashCode(): Int {
            var result = requestUri.hashCode()
            // contentHashCode keeps hashing consistent with equals, so arrays with equal contents
            // hash alike; a null array adds 0.
            result = 31 * result + (mayCachedUris?.contentHashCode() ?: 0)
            result = 31 * result + (firstFrameUri?.hashCode() ?: 0)
            return result
        }
    }

    data class Params(
        val identityId: String,
        var requiredFirstFrame: Boolean = false,
        var thumbnailUrlTransformation: IThumbnailUrlTransformation?,
        val limitOption: Int = -1,
        val noAvif: Boolean = false
    ) {
        /**
         * This constructor sets identityId to the literal string "null" and leaves noAvif at
         * false.
         */
        constructor(
            requiredFirstFrame: Boolean = false,
            thumbnailUrlTransformation: IThumbnailUrlTransformation?,
            limitOption: Int = -1
        ) : this("null", requiredFirstFrame, thumbnailUrlTransformation, limitOption)
    }
}
