/*
 * Turns an animated image holder into a static bitmap holder by picking one frame from its
 * animated result and wrapping it as a full-quality static bitmap with rotation 0. The new holder
 * reuses the source holder's lifecycle and identity id. Both the source holder and the frame
 * reference are closed on every exit, including null returns and thrown errors.
 */
package com.bilibili.lib.image2.common;

import android.graphics.Bitmap;

import com.bilibili.lib.image2.bean.StaticBitmapImageHolder;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import kotlin.io.CloseableKt;

public final class AnimatedImageHolderKt {
    /**
     * Takes a static frame out of the animated image and closes this holder.
     * The preview frame is used when it is already decoded, otherwise the preview bitmap.
     */
    public static final StaticBitmapImageHolder transToStaticBitmapCloseImage(AnimatedImageHolder holder) {
        // Passed to closeFinally so that an error raised while closing is added as suppressed to
        // the error already thrown rather than replacing it.
        Throwable holderError = null;
        try {
            CloseableAnimatedImage animatedImage = holder.get();
            AnimatedImageResult imageResult = animatedImage != null ? animatedImage.getImageResult() : null;
            // -1 when there is no result; the check below needs a non-negative index.
            int previewFrame = imageResult != null ? imageResult.getFrameForPreview() : -1;
            CloseableReference<Bitmap> bitmapRef;
            if (previewFrame >= 0 && imageResult != null && imageResult.hasDecodedFrame(previewFrame)) {
                bitmapRef = imageResult.getDecodedFrame(previewFrame);
            } else if (imageResult != null) {
                bitmapRef = imageResult.getPreviewBitmap();
            } else {
                bitmapRef = null;
            }
            // Null when there is no animated image, no result or no bitmap; the outer finally
            // still closes the holder.
            if (bitmapRef == null) {
                return null;
            }
            Throwable refError = null;
            try {
                CloseableReference staticRef = CloseableReference.of(
                        new CloseableStaticBitmap(bitmapRef, ImmutableQualityInfo.FULL_QUALITY, 0));
                return new StaticBitmapImageHolder(holder.getLifecycle$pangu(),
                        holder.getIdentityId$pangu(), staticRef);
            } catch (Throwable e) {
                refError = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(bitmapRef, refError);
            }
        } catch (Throwable e) {
            holderError = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(holder, holderError);
        }
    }
}
