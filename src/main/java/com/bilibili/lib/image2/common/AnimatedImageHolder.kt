/*
 * Holds a decoded animated image reference whose lifetime follows AbstractDataHolder. On detach
 * the reference is closed and cleared, after which isValid reports false and get returns null.
 */
package com.bilibili.lib.image2.common

import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableImage

class AnimatedImageHolder : DecodedImageHolder<CloseableAnimatedImage> {

    internal var result: CloseableReference<CloseableImage>? = null

    private val attachListener = object : OnAttachStateListener {
        override fun onDetach() {
            ImageLog.d(tag(), "{${identityId}} AnimatedImageHolder close")
            CloseableReference.closeSafely(result)
            result = null
        }

        override fun onAttach() {
        }
    }

    constructor(lifecycle: Lifecycle, identityId: String, result: CloseableReference<CloseableImage>?) : super(
        lifecycle,
        identityId
    ) {
        // result is assigned before the listener is added because adding it replays the current
        // state, and a holder that is already detached closes this reference at once.
        this.result = result
        addOnAttachStateListener(attachListener)
    }

    override fun tag(): String = "AnimatedImageHolder"

    override fun isValid(): Boolean {
        return result?.isValid == true
    }

    override fun get(): CloseableAnimatedImage? {
        return result?.get() as CloseableAnimatedImage?
    }
}
