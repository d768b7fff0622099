/*
 * Keeps a Drawable built from a Fresco image reference and ties it to the lifecycle handled by
 * AbstractDataHolder. On attach, if the reference is still valid, the factories are tried in the
 * order given, and the first non-null drawable is stored. Any exception is logged, and the
 * drawable stays null. On detach, the drawable is released if animated and then cleared, and the
 * reference is closed and nulled. After detach, get returns null and isValid returns false.
 */
package com.bilibili.lib.image2.bean

import android.graphics.drawable.Drawable
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.common.AbstractDataHolder
import com.bilibili.lib.image2.common.AnimatedImageHolder
import com.bilibili.lib.image2.common.DrawableFactory
import com.bilibili.lib.image2.common.AnimatedImageHolderKt
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap

class DrawableHolder(lifecycle: Lifecycle, identityId: String, closeableRef: CloseableReference<CloseableImage>?, vararg factories: DrawableFactory?) : AbstractDataHolder<Drawable?>(lifecycle, identityId) {

    private var drawable: Drawable? = null
    /**
     * This holder owns the reference. Only onDetach closes it.
     */
    private var closeableRef: CloseableReference<CloseableImage>? = closeableRef //底层bitmap
    /**
     * Entries may be null. Null entries are skipped during creation.
     */
    private val factories = factories

    private val attachListener = object : OnAttachStateListener {
        override fun onAttach() {
            // Creation is skipped when the reference is null or already closed, so a second attach
            // after detach leaves the drawable null.
            if(this@DrawableHolder.closeableRef != null && this@DrawableHolder.closeableRef!!.isValid) {
                drawable = try {
                    createDrawableFromFactories(this@DrawableHolder.closeableRef!!,*factories)
                } catch (e: Exception) {
                    ImageLog.e(tag(), "DrawableHolder createDrawable failed ${e.message}", e)
                    null
                }
            }
            if (drawable == null) {
                ImageLog.w(tag(), "{${identityId}} DrawableFactory returns null for ${this@DrawableHolder.closeableRef}")
            }
        }

        override fun onDetach() {
            ((drawable as? BiliAnimatedDrawable))?.release()
            drawable = null
            ImageLog.d(tag(), "{${identityId}} DrawableHolder close")
            // The drawable is cleared before the reference it was built from is closed.
            CloseableReference.closeSafely(this@DrawableHolder.closeableRef)
            this@DrawableHolder.closeableRef = null
        }
    }

    init {
        // The listener is registered in init, so it takes effect from construction.
        addOnAttachStateListener(attachListener)
    }

    @Synchronized
    override fun get(): Drawable? {
        return drawable
    }

    @VisibleForTesting
    internal fun getInternalCloseableRef() : CloseableReference<CloseableImage>? {
        return closeableRef
    }

    override fun isValid(): Boolean {
        // This is false when the holder was built with a null reference, and also after detach.
        return closeableRef?.isValid ?: false
    }

    override fun tag(): String {
        return "DrawableHolder"
    }

    /**
     * Each factory gets its own holder around a clone of the reference. The use block closes that
     * holder when the block exits, including on an early return, so only the clone is released and
     * the stored reference stays open. The first non-null drawable wins. If no factory matches,
     * the result is null.
     */
    private fun createDrawableFromFactories(closeableRef: CloseableReference<CloseableImage>, vararg factories: DrawableFactory?) : Drawable? {
        // create drawable in order of priority, return if it’s supported
        for (factory in factories) {
            if (factory is BaseBitmapDrawableFactory) {
                ImageLog.d(tag(), "{${identityId}} prepare to apply custom factory for createDrawable")
                val holder = when(closeableRef.get()) {
                    is CloseableStaticBitmap -> {
                        StaticBitmapImageHolder(lifecycle, identityId, closeableRef.clone())
                    }
                    is CloseableAnimatedImage -> {
                        // For a BaseBitmapDrawableFactory, an animated image is passed through
                        // transToStaticBitmapCloseImage first, so the factory is offered the
                        // converted holder.
                        AnimatedImageHolderKt.transToStaticBitmapCloseImage(AnimatedImageHolder(lifecycle, identityId, closeableRef.clone()))
                    }
                    else -> {
                        // Image types other than these two give no holder, so this factory is
                        // skipped.
                        null
                    }
                }

                holder?.use { bitmapHolder->
                    if(bitmapHolder.isValid() && factory.supportsImageType(bitmapHolder)) {
                        factory.createDrawable(bitmapHolder)?.let {
                            ImageLog.d(tag(), "{${identityId}} apply custom factory for createDrawable successfully")
                            return it
                        }
                    }
                }
            } else if(factory != null) {
                ImageLog.d(tag(), "{${identityId}} prepare to apply default factory for createDrawable")
                val holder = when(closeableRef.get()) {
                    is CloseableStaticBitmap -> {
                        StaticBitmapImageHolder(lifecycle, identityId, closeableRef.clone())
                    }
                    is CloseableAnimatedImage -> {
                        // Default factories receive the animated holder unconverted.
                        AnimatedImageHolder(lifecycle, identityId, closeableRef.clone())
                    }
                    else -> {
                        null
                    }
                }

                holder?.use { dataHolder->
                    if(dataHolder.isValid() && factory.supportsImageType(dataHolder)) {
                        factory.createDrawable(dataHolder)?.let {
                            ImageLog.d(tag(), "{${identityId}} apply default factory for createDrawable successfully")
                            return it
                        }
                    }
                }
            }
        }

        return null
    }

}
