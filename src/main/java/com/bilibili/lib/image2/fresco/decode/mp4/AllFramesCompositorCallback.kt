/*
 * Supplies an AnimatedImageCompositor with prerendered frames: each cache request returns a new
 * clone of the reference at that index, which the caller must close, and intermediate results are
 * ignored.
 */
package com.bilibili.lib.image2.fresco.decode.mp4

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor

class AllFramesCompositorCallback internal constructor(private val bitmaps: List<CloseableReference<Bitmap>>) : AnimatedImageCompositor.Callback {
    override fun onIntermediateResult(frameNumber: Int, bitmap: Bitmap) {}
    override fun getCachedBitmap(frameNumber: Int): CloseableReference<Bitmap>? {
        return CloseableReference.cloneOrNull(bitmaps[frameNumber])
    }
}
