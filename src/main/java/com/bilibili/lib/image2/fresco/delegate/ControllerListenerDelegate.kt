/*
 * Relays Fresco controller callbacks to an ordered list of image loading listeners. The list
 * starts with the constructor's listener and grows through addImageLoadingListener. Final and
 * intermediate image info is converted into the library's own ImageInfo, with animation details
 * added for animated drawables. The final callback also hands over the decoded bitmap when one is
 * available.
 */
package com.bilibili.lib.image2.fresco.delegate

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.bilibili.lib.image2.bean.AnimationInfo
import com.bilibili.lib.image2.bean.ImageInfo
import com.bilibili.lib.image2.bean.ImageLoadingListener
import com.bilibili.lib.image2.fresco.FrescoAnimatable
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.CloseableStaticBitmap

/**
 * Forwards Fresco controller callbacks to the registered [ImageLoadingListener]s.
 */
class ControllerListenerDelegate<T : com.facebook.imagepipeline.image.ImageInfo>(
    listener: ImageLoadingListener?,
    internal var imageUri: Uri?
) : BaseControllerListener<T>() {

    private val listeners = mutableListOf<ImageLoadingListener>()

    /**
     * A non-negative index inserts at that position and must not exceed the list size, while the
     * default -1 appends; listeners are notified in list order.
     */
    internal fun addImageLoadingListener(index: Int = -1, listener: ImageLoadingListener) {
        if (index >= 0) {
            listeners.add(index, listener)
        } else {
            listeners.add(listener)
        }
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        super.onFailure(id, throwable)
        listeners.forEach {
            it.onImageLoadFailed(throwable)
        }
    }

    override fun onSubmit(id: String?, callerContext: Any?) {
        super.onSubmit(id, callerContext)
        listeners.forEach {
            it.onImageLoading(imageUri)
        }
    }

    override fun onFinalImageSet(id: String?, imageInfo: T?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // A null imageInfo gives listeners null for both the info and the bitmap.
        val parsedInfo = imageInfo?.let { createImageInfo(it, animatable) }
        val parsedBitmap = imageInfo?.let { extractBitmap(it) }
        listeners.forEach {
            // Each listener receives both onImageSet overloads, first without the bitmap and then
            // with it.
            it.onImageSet(parsedInfo)
            it.onImageSet(parsedInfo, parsedBitmap)
        }
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: T?) {
        super.onIntermediateImageSet(id, imageInfo)
        val parsedInfo = imageInfo?.let { createImageInfo(it, null) }
        listeners.forEach {
            it.onIntermediateImageSet(parsedInfo)
        }
    }

    private fun createImageInfo(
        imageInfo: com.facebook.imagepipeline.image.ImageInfo?, animatable: Animatable?
    ): ImageInfo? {
        if (imageInfo == null) {
            return null
        }
        // Animation info is attached only for AnimatedDrawable2; other animatables yield none.
        val extension: AnimationInfo? = if (animatable is AnimatedDrawable2) {
            val animation = FrescoAnimatable(animatable)
            AnimationInfo(animation, animatable.frameCount)
        } else {
            null
        }
        return ImageInfo(imageInfo.width, imageInfo.height, extension)
    }

    private fun extractBitmap(imageInfo: com.facebook.imagepipeline.image.ImageInfo?): Bitmap? {
        return if (imageInfo == null) {
            null
        } else if (imageInfo is CloseableStaticBitmap && !imageInfo.isClosed) {
            // The bitmap is returned without taking a reference, so it stays valid only while the
            // static bitmap is open.
            imageInfo.underlyingBitmap
        } else {
            null
        }
    }

    /**
     * This runs after the listeners property is initialised because Kotlin runs initialisers in
     * source order; moving it above that declaration would leave the list null.
     */
    init {
        if (listener != null)
            listeners.add(listener)
    }
}
