/*
 * Wraps a decoded static bitmap reference for a lifecycle-bound holder: rotation and EXIF
 * orientation are read once at construction, while the bitmap and its size are published only when
 * the holder attaches. On detach the reference is closed and cleared, so get returns null and
 * isValid returns false from then on.
 */
package com.bilibili.lib.image2.bean

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.common.AbstractDataHolder
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap

class StaticBitmapImageHolder(
    lifecycle: Lifecycle,
    identityId: String,
    private var closeableRef: CloseableReference<CloseableImage>?
) : DecodedImageHolder<Bitmap>(lifecycle, identityId) {

    private var underlyingBitmap: Bitmap? = null
    val rotationAngle: Int
    val exifOrientation: Int
    /**
     * Declared before the init block so it is already initialized when init registers it, because
     * Kotlin runs property initializers and init blocks in source order.
     */
    private val attachStateListener2 = object : AbstractDataHolder.OnAttachStateListener {
        override fun onAttach() {
            val closeableImage = closeableRef?.get() as CloseableStaticBitmap
            underlyingBitmap = closeableImage.getUnderlyingBitmap()
            if (underlyingBitmap == null) {
                ImageLog.d(tag(), "{${identityId}} underlyingBitmap is null for $closeableRef")
            }
            // Width and height come from the closeable image rather than the bitmap, so they are
            // set even when the underlying bitmap is null.
            this@StaticBitmapImageHolder.setImageInfo(
                ImageInfo(
                    closeableImage.getWidth(),
                    closeableImage.getHeight(),
                    null
                )
            )
        }

        override fun onDetach() {
            ImageLog.d(tag(), "{${identityId}} StaticBitmapImageHolder close")
            underlyingBitmap = null
            CloseableReference.closeSafely(closeableRef)
            closeableRef = null
        }

    }

    init {
        addOnAttachStateListener(attachStateListener2)
        val closeableImage = closeableRef?.get() as CloseableStaticBitmap
        rotationAngle = closeableImage.getRotationAngle()
        exifOrientation = closeableImage.getExifOrientation()
    }

    @VisibleForTesting
    internal fun getInternalCloseableRef() = closeableRef
    override fun isValid() = closeableRef?.isValid() ?: false


    @Synchronized
    override fun get() = underlyingBitmap

    override fun tag() = "StaticBitmapImageHolder"
}
