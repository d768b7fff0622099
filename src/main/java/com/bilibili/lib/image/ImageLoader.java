/*
 * Offers static drawable helpers and a lazily created process-wide loader instance. applyRounding
 * wraps bitmap and color drawables in rounded versions and copies RoundingParams values onto them,
 * and applyRoundingBitmapOnly applies that rounding only for the BITMAP_ONLY method, including
 * leaves found down a getCurrent() chain. The static fetch and display helpers hand their
 * arguments straight to FrescoImageLoader. getInstance creates a FrescoImageLoader on first use
 * under a class lock, and shutDown clears it so the next call builds a new one. The instance
 * methods declared here do nothing or return null.
 */
package com.bilibili.lib.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.drawable.c_2;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.d_2;
import com.facebook.imagepipeline.core.h_2;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.a_2;

import java.io.File;

import display.DisplayController;
import rounding.Roundable;
import supplier.Supplier;

@Deprecated
public abstract class ImageLoader {
    private static final String TAG = "ImageLoader";
    @Nullable
    private static volatile ImageLoader sInstance;

    /**
     * Any drawable that is neither a BitmapDrawable nor, on API 11 and above, a ColorDrawable
     * comes back unchanged with no params applied. A null rp still wraps the drawable but leaves
     * its rounding settings as they were.
     */
    public static Drawable applyRounding(@Nullable RoundingParams rp, Resources res, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            drawable = RoundedBitmapDrawable.fromBitmapDrawable(res, (BitmapDrawable) drawable);
        } else if (drawable instanceof ColorDrawable && Build.VERSION.SDK_INT >= 11) {
            drawable = RoundedColorDrawable.fromColorDrawable((ColorDrawable) drawable);
        } else {
            return drawable;
        }

        // Both wrapped types are cast to Roundable here, so each must implement it or this throws
        // ClassCastException.
        applyRoundingParams((Roundable) drawable, rp);
        return drawable;

    }

    public static Drawable applyRoundingBitmapOnly(@Nullable RoundingParams rp, Resources res, Drawable drawable) {
        // A null rp, or any rounding method other than BITMAP_ONLY, skips all wrapping.
        if (rp == null || rp.getRoundingMethod() != RoundingParams.RoundingMethod.BITMAP_ONLY) {
            return drawable;
        } else if (drawable instanceof BitmapDrawable || drawable instanceof ColorDrawable) {
            return applyRounding(rp, res, drawable);
        } else {
            // Walk the getCurrent() chain and round bitmap/color leaves held by a c_2 parent.
            Drawable prev = drawable;
            Drawable cur = drawable.getCurrent();
            // Drawable.getCurrent() returns the drawable itself by default, so prev != cur ends
            // the walk at a leaf. For example, a c_2 parent A whose current is bitmap B: B is
            // rounded and passed to A.m, then prev=B and cur=B, and the loop stops.
            while (cur != null && prev != cur) {
                if (prev instanceof c_2 && (cur instanceof BitmapDrawable || cur instanceof ColorDrawable)) {
                    c_2 manager = (c_2) prev;
                    manager.m(applyRounding(rp, res, cur));
                }
                prev = cur;
                cur = cur.getCurrent();
            }
        }

        // The caller gets back the outer drawable, not a wrapper; any rounding found down the
        // chain was applied inside it.
        return drawable;
    }

    /**
     * With a null rp the roundable keeps its existing circle, radii and border settings.
     */
    private static void applyRoundingParams(Roundable roundable, @Nullable RoundingParams rp) {
        if (rp != null) {
            roundable.setCircle(rp.g());
            roundable.setRadii(rp.c());
            roundable.setBorder(rp.a(), rp.b());
        }

    }

    public static Drawable createDrawableFromFetchedResult(Context context, CloseableImage result) {
        return FrescoImageLoader.createDrawableFromFetchedResult(context, result);
    }

    public static CloseableReference<CloseableImage> createPreviewFromAnimatedImage(CloseableImage animatedImage) {
        return FrescoImageLoader.createPreviewFromAnimatedImage(animatedImage);
    }

    public static void displayImage(String url, d_2 imageView, DisplayController controller) {
        FrescoImageLoader.displayImage(url, imageView, controller);
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each creating a loader.
     */
    public static final ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new FrescoImageLoader();
                }
            }
        }

        return sInstance;
    }

    public static Drawable wrapWithScaleType(Drawable drawable, @Nullable ScalingUtils.ScaleType scaleType) {
        // A null drawable fails here even when scaleType is null.
        Preconditions.checkNotNull(drawable);
        // A null scaleType returns the same drawable with no wrapper.
        return scaleType == null ? drawable : new ScaleTypeDrawable(drawable, scaleType);
    }

    public String assetToUri(String assetPath) {
        return null;
    }

    public void cancelDisplayTask(ImageView imageView) {
    }

    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
    }

    public void displayImage(int resId, ImageView imageView) {
    }

    public void displayImage(int resId, ImageView imageView, DisplayImageOptions options) {
    }

    @Deprecated
    public void displayImage(Context context, @NonNull String url, ImageLoadingListener listener) {
    }

    public void displayImage(@Nullable File file, d_2 draweeView, DisplayController controller) {
    }

    public void displayImage(@Nullable String url, ImageView into) {
    }

    public void displayImage(@Nullable String url, ImageView into, DisplayImageOptions imageOptions) {
    }

    public void displayImage(@Nullable String url, ImageView into, ImageLoadingListener loadingListener) {
    }

    public void displayImage(@Nullable String url, ImageView into, ImageLoadingListener loadingListener, a_2 requestListener) {
    }

    public void displayImage(@Nullable String url, ImageView into, a_2 requestListener) {
    }

    public void displayImageWithAnimations(ImageView into, @Nullable String url, int animationRes) {
    }

    public void displayImageWithAnimations(@Nullable String url, ImageView into, int animationRes) {
    }

    @Nullable
    public h_2 getConfig() {
        return null;
    }

    public File getDiskCacheFile(String uri) {
        return null;
    }

    @Nullable
    public File getSmallDiskCacheFile(String url) {
        return null;
    }

    @Deprecated
    public void init(Context context) {
    }

    public void init(Context context, @NonNull InitializationConfig config) {
    }

    @Deprecated
    public void init(Context context, Supplier<Boolean> qualitySupplier) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setConfig(h_2 config) {
    }

    public void setDefaultImage(int imageRes, ImageView into) {
    }

    public void setHeightRatio(ImageView imageView, double ratio) {
    }

    /**
     * Clearing the field makes the next getInstance call create a fresh FrescoImageLoader. It does
     * not touch any other state of the old instance.
     */
    public void shutDown() {
        sInstance = null;
    }
}
