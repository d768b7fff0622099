/*
 * Builds the default DrawableFactory that turns decoded images into drawables. Static bitmaps
 * become BitmapDrawables, wrapped in an OrientedDrawable when a rotation angle or EXIF orientation
 * applies. Animated images use Fresco's animated drawable factory when animation is on and the
 * image is supported. If the result is an AnimatedDrawable2, its loop count is overridden and a
 * preview frame is attached. Otherwise only the preview frame, or null, is returned.
 */
@file:JvmName("FrescoAcquireDrawableRequestKt")

package com.bilibili.lib.image2.fresco

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.os.Build
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.bilibili.lib.image2.bean.StaticBitmapImageHolder
import com.bilibili.lib.image2.common.AnimatedImageHolder
import com.bilibili.lib.image2.common.DrawableFactory
import com.bilibili.lib.image2.fresco.animation.backend.LoopCountModifyingBackend
import com.facebook.drawee.drawable.OrientedDrawable
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.drawable.DrawableFactory as FrescoDrawableFactory

internal fun defaultDrawableFactory(
    context: Context,
    animate: Boolean = true,
    playAnimationLoopCount: Int,
    identityId: String,
): DrawableFactory = object : DrawableFactory {
    // When animate is false this stays null, so every animated image falls through to the preview
    // path.
    private val animatedFactory: FrescoDrawableFactory? =
        if (animate) ImagePipelineFactory.getInstance().getAnimatedDrawableFactory(context) else null

    private fun hasExifRotation(holder: StaticBitmapImageHolder): Boolean {
        // NORMAL and UNDEFINED both mean that no EXIF transform is needed.
        return holder.exifOrientation != ExifInterface.ORIENTATION_NORMAL && holder.exifOrientation != ExifInterface.ORIENTATION_UNDEFINED
    }

    private fun hasRotationAngle(holder: StaticBitmapImageHolder): Boolean {
        // Both 0 and -1 mean that no rotation is applied.
        return holder.rotationAngle != 0 && holder.rotationAngle != -1
    }

    protected fun createBitmapDrawable(bitmap: Bitmap): BitmapDrawable {
        return BitmapDrawable(context.resources, bitmap).apply {
            // applyTheme exists only from API 21 onward, so older devices get an unthemed
            // drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && canApplyTheme()) {
                applyTheme(context.theme)
            }
        }
    }

    // Uses the frame at the current index when it is available, otherwise the preview bitmap. The
    // frame reference is closed when use returns, and null is returned when no frame exists.
    private fun createPreviewDrawable(animatedImage: CloseableAnimatedImage?): BitmapDrawable? {
        val imageResult = animatedImage?.imageResult
        // -1 marks that there is no preview index, which forces the previewBitmap fallback.
        val currentIndex = imageResult?.frameForPreview ?: -1
        val currentRef = when {
            currentIndex >= 0 && imageResult?.hasDecodedFrame(currentIndex) == true -> imageResult.getDecodedFrame(currentIndex)
            else -> imageResult?.previewBitmap
        }

        // The frame reference is closed after the drawable is built, so the drawable relies on the
        // bitmap, not on the reference.
        return currentRef?.use {
            ImageLog.i(FrescoAcquireDrawableRequest.TAG, "{$identityId} get preview image from animated image")
            createBitmapDrawable(it.get())
        }
    }

    override fun createDrawable(holder: DecodedImageHolder<*>): Drawable? {
        val drawable: Drawable?

        when (holder) {
            is StaticBitmapImageHolder -> {
                // Built directly rather than through createBitmapDrawable, so no theme is applied
                // to static images.
                drawable = BitmapDrawable(context.resources, holder.get())
                return if (hasRotationAngle(holder) || hasExifRotation(holder)) {
                    OrientedDrawable(drawable, holder.rotationAngle, holder.exifOrientation)
                } else {
                    drawable
                }
            }
            is AnimatedImageHolder -> {
                val animatedImage = holder.get()
                if (animatedFactory?.supportsImageType(animatedImage) == true) {
                    // When the animated factory returns null, the whole call returns null with no
                    // preview fallback.
                    drawable = animatedFactory.createDrawable(animatedImage) ?: return null
                    val loopCount = playAnimationLoopCount
                    // Only AnimatedDrawable2 gets the loop count override and the preview; any
                    // other drawable is returned unchanged.
                    if (drawable is com.facebook.fresco.animation.drawable.AnimatedDrawable2) {
                        val bkd = drawable.animationBackend
                        if (bkd != null) {
                            drawable.setAnimationBackend(LoopCountModifyingBackend(bkd, loopCount))
                        }
                        val previewDrawable = createPreviewDrawable(animatedImage)

                        return FrescoAnimatedDrawable(drawable, previewDrawable)
                    }
                    return drawable
                } else {
                    // Unsupported or non-animating cases show a single frame, or null when the
                    // image has none.
                    return createPreviewDrawable(animatedImage)
                }
            }
            else -> {
                ImageLog.e(FrescoAcquireDrawableRequest.TAG, "{$identityId} factory create drawable is null!!!")
                return null
            }
        }
    }

    override fun supportsImageType(holder: DecodedImageHolder<*>): Boolean {
        // Claims every holder, so unknown holder types reach the else branch above and yield null.
        return true
    }
}
