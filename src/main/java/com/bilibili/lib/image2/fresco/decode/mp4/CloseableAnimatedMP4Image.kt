/*
 * Wraps an animated image result so that closing it first disposes the underlying AnimatedImage
 * under the object's lock, logging an error instead when no image is present.
 */
package com.bilibili.lib.image2.fresco.decode.mp4

import com.bilibili.lib.image2.ImageLog
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.image.CloseableAnimatedImage

class CloseableAnimatedMP4Image(animatedImageResult: AnimatedImageResult?) :
    CloseableAnimatedImage(animatedImageResult) {
    override fun close() {
        synchronized(this) {
            if (image == null) {
                ImageLog.e("CloseableAnimatedMP4Image", "close AnimatedImage error!!!")
            } else {
                image?.dispose()
                ImageLog.i("CloseableAnimatedMP4Image", "close AnimatedImage success")
            }
        }
        // Runs after the locked block on both branches, so the base class releases its result
        // whether or not an image was disposed.
        super.close()
    }

}
