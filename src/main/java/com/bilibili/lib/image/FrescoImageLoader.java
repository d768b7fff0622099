package com.bilibili.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c3.b_2;

import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.image.drawee.StaticImageView;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.g_2;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import d2.e_2;

import g3.j_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import u2.f_2;

class FrescoImageLoader extends ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Stored by setConfig and handed back by getConfig; nothing else in this class reads it, and
     * it stays null until setConfig runs.
     */
    @Nullable
    private ImagePipelineConfig config;

    /**
     * Bridges drawee controller callbacks to an ImageLoadingListener, tagging each with the URI
     * string and view given to setData. setData must run before the controller submits, because
     * onSubmit and onFailure call viewRef.get() without a null check.
     */
    static class AdaptedControllerListener extends BaseControllerListener<ImageInfo> {
        private ImageLoadingListener listener;
        /**
         * Held weakly so a pending load does not keep the view alive; get() can return null once
         * the view is collected, and the listener then receives a null view.
         */
        private WeakReference<ImageView> viewRef;
        @Nullable
        private String imageUri;

        public void setData(ImageLoadingListener imageLoadingListener, @Nullable String imageUri, ImageView imageView) {
            this.listener = imageLoadingListener;
            this.imageUri = imageUri;
            this.viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            ImageLoadingListener imageLoadingListener = this.listener;
            if (imageLoadingListener != null) {
                // A failure without a Throwable is reported with an empty message rather than
                // null.
                imageLoadingListener.onLoadingFailed(this.imageUri, this.viewRef.get(), throwable != null ? throwable.getMessage() : "");
            }
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (this.listener != null && this.viewRef != null) {
                ImageView view = this.viewRef.get();
                // Only a CloseableBitmap yields a Bitmap; any other result type, or a null
                // imageInfo, completes with a null bitmap.
                if (imageInfo == null || !(imageInfo instanceof CloseableBitmap)) {
                    this.listener.onLoadingComplete(this.imageUri, view, null);
                } else {
                    this.listener.onLoadingComplete(this.imageUri, view, ((CloseableBitmap) imageInfo).a());
                }
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onRelease(String id) {
            super.onRelease(id);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
            ImageLoadingListener imageLoadingListener = this.listener;
            if (imageLoadingListener != null) {
                imageLoadingListener.onLoadingStarted(this.imageUri, this.viewRef.get());
            }
        }
    }

    /**
     * Uses the context's Resources so the drawable takes that display's density, and on API 21+
     * applies the context theme when the drawable reports it can take one; a null context builds
     * it without Resources.
     */
    static BitmapDrawable createBitmapDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable;
        if (context != null) {
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            if (Build.VERSION.SDK_INT >= 21 && bitmapDrawable.canApplyTheme()) {
                bitmapDrawable.applyTheme(context.getTheme());
            }
        } else {
            bitmapDrawable = new BitmapDrawable(null, bitmap);
        }
        return bitmapDrawable;
    }

    public static Drawable createDrawableFromFetchedResult(Context context, CloseableImage closeableImage) {
        if (closeableImage instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap staticImage = (CloseableStaticBitmap) closeableImage;
            Drawable createBitmapDrawable = createBitmapDrawable(context, staticImage.a());
            // A y() of 0 or -1 returns the plain drawable; any other value wraps it in f_2
            // together with that value.
            return (staticImage.y() == 0 || staticImage.y() == -1) ? createBitmapDrawable : new f_2(createBitmapDrawable, staticImage.y());
        } else if (closeableImage instanceof CloseableAnimatedImage) {
            // A null factory or a null drawable from b() falls through to the same
            // UnsupportedOperationException thrown for unknown image types, so callers must be
            // ready for it.
            k3.a_2 animatedDrawableFactory = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(context);
            if (animatedDrawableFactory != null) {
                y2.a_2 animatedDrawable = (y2.a_2) animatedDrawableFactory.b(closeableImage);
                if (animatedDrawable != null) {
                    return animatedDrawable;
                }
            }
            throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
        } else {
            throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
        }
    }

    /**
     * Returns null for a non-animated input or a failed render. Each side is halved until it fits
     * 720 wide and 1080 high, then the height is capped to keep the source aspect: width 1000 and
     * height 500 give scaledWidth 500, scaledHeight 500 and previewHeight min(500, 500 × 0.5) =
     * 250.
     */
    public static CloseableReference<CloseableImage> createPreviewFromAnimatedImage(CloseableImage closeableImage) {
        if (!(closeableImage instanceof CloseableAnimatedImage)) {
            return null;
        }
        AnimatedImageResult imageResult = ((CloseableAnimatedImage) closeableImage).getImageResult();
        b_2 animatedImage = imageResult.e();
        int width = animatedImage.getWidth();
        int height = animatedImage.getHeight();
        int scaledWidth = width;
        boolean scaled = false;
        // Halve the preview size until it fits into 720x1080
        while (scaledWidth > 720) {
            scaledWidth >>= 1;
            scaled = true;
        }
        int scaledHeight = height;
        while (scaledHeight > 1080) {
            scaledHeight >>= 1;
            scaled = true;
        }
        // Taking the minimum keeps both limits and the aspect: for 1600×2400, halving gives 400
        // and 600, and 400 × 1.5 = 600, so the preview is 400×600.
        int previewHeight = (int) Math.min(scaledHeight, scaledWidth * ((float) height / width));
        // The frame is rendered at full source size and only scaled afterwards, so memory peaks at
        // a full ARGB_8888 bitmap of 4 bytes per pixel, about 15.4 MB for 1600×2400.
        Bitmap renderFrameInBitmap = renderFrameInBitmap(imageResult, animatedImage, width, height);
        if (renderFrameInBitmap == null) {
            return null;
        }
        return CloseableReference.Q(getScaleCloseableImage(scaledWidth, previewHeight, scaled, renderFrameInBitmap));
    }

    @NonNull
    private static CloseableImage getScaleCloseableImage(int width, int height, boolean scaled, Bitmap bitmap) {
        Bitmap bitmap2;
        if (scaled) {
            bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
        } else {
            bitmap2 = bitmap;
        }
        // The releaser recycles the bitmap when it is released, skipping one that is already
        // recycled.
        return new CloseableStaticBitmap(bitmap2, releasedBitmap -> {
            if (!releasedBitmap.isRecycled()) {
                releasedBitmap.recycle();
            }
        }, g_2.d, 0);
    }

    @Nullable
    private static Bitmap renderFrameInBitmap(AnimatedImageResult imageResult, b_2 animatedImage, int width, int height) {
        try {
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Drawing color 0 in SRC mode sets every pixel fully transparent before the frame is
            // drawn.
            new Canvas(createBitmap).drawColor(0, PorterDuff.Mode.SRC);
            animatedImage.b(imageResult.d()).a(width - 1, height - 1, createBitmap);
            return createBitmap;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String resourceToUri(String packageName, int resId) {
        return "res://" + packageName + "/" + resId;
    }

    @Override
    public String assetToUri(String assetPath) {
        return "asset://android_asset/" + assetPath;
    }

    @Override
    public void cancelDisplayTask(ImageView imageView) {
        imageView.setImageURI(null);
    }

    @Override
    public void clearDiskCache() {
        // Any exception from the pipeline call is swallowed without logging, so the caller gets no
        // sign of failure.
        try {
            Fresco.getImagePipeline().a();
        } catch (Exception e) {
        }
    }

    @Override
    public void clearMemoryCache() {
        try {
            Fresco.getImagePipeline().b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // System.gc() runs unless the flag ff_fresco_clear_memory_legacy is true; a missing flag
        // reads as FALSE, so by default the collection is requested.
        if (!((Boolean) ConfigManager.ab().get("ff_fresco_clear_memory_legacy", Boolean.FALSE)).booleanValue()) {
            System.gc();
        }
    }

    @Override
    public void displayImage(int resId, ImageView imageView) {
        if (!(imageView instanceof SimpleDraweeView)) {
            imageView.setImageResource(resId);
        } else {
            displayImage(resourceToUri(imageView.getContext().getPackageName(), resId), imageView);
        }
    }

    @Override
    public void displayImageWithAnimations(@Nullable String imageUri, ImageView imageView, int loadingResId) {
        // Builds options with a loading resource and auto-play set, then goes through the
        // DisplayImageOptions overload, where auto-play only reaches views that are not
        // StaticImageView.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions();
        displayImageOptions.showImageOnLoading(loadingResId);
        displayImageOptions.setAutoPlayAnimations(true);
        displayImage(imageUri, imageView, displayImageOptions);
    }

    @Override
    public ImagePipelineConfig getConfig() {
        return this.config;
    }

    @Override
    public File getDiskCacheFile(String imageUri) {
        // A string that ImageRequest.b cannot turn into a request yields null. The key from
        // j_2.f().d is looked up in the main file cache, and only a y1.b_2 entry yields a File,
        // taken from its c().
        ImageRequest request = ImageRequest.b(imageUri);
        if (request == null) {
            return null;
        }
        z1.a_2 cacheKey = j_2.f().d(request, null);
        y1.a_2 resource = Fresco.getImagePipelineFactory().getMainFileCache().e(cacheKey);
        if (resource instanceof y1.b_2) {
            return ((y1.b_2) resource).c();
        }
        return null;
    }

    @Override
    @Nullable
    public File getSmallDiskCacheFile(String imageUri) {
        // Same lookup as getDiskCacheFile but in the small-image file cache, so an entry held by
        // only one cache is found by only one of the two methods.
        ImageRequest request = ImageRequest.b(imageUri);
        if (request == null) {
            return null;
        }
        z1.a_2 cacheKey = j_2.f().d(request, null);
        y1.a_2 resource = Fresco.getImagePipelineFactory().getSmallImageFileCache().e(cacheKey);
        if (resource instanceof y1.b_2) {
            return ((y1.b_2) resource).c();
        }
        return null;
    }

    @Override
    public void init(Context context) {
        // Delegates with a default InitializationConfig from a fresh builder.
        init(context, new InitializationConfig.Builder().build());
    }

    @Override
    public void pause() {
        Fresco.getImagePipeline().q();
    }

    @Override
    public void resume() {
        Fresco.getImagePipeline().u();
    }

    @Override
    public void setConfig(@Nullable ImagePipelineConfig config) {
        this.config = config;
    }

    @Override
    public void setDefaultImage(int resId, ImageView imageView) {
        // Drawee views receive the id through the hierarchy's G and get the hierarchy set back;
        // other views show the resource at once.
        if (imageView instanceof GenericDraweeView) {
            DraweeView draweeView = (GenericDraweeView) imageView;
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) draweeView.getHierarchy();
            hierarchy.G(resId);
            draweeView.setHierarchy(hierarchy);
        } else {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void setHeightRatio(ImageView imageView, double heightRatio) {
        // ScalableImageView is tested first and takes the ratio as given; a drawee view gets its
        // inverse as aspect ratio, so 0.5 becomes 2.0. Other views are left unchanged.
        if (imageView instanceof ScalableImageView) {
            ((ScalableImageView) imageView).setHeightRatio(heightRatio);
        } else if (imageView instanceof GenericDraweeView) {
            ((GenericDraweeView) imageView).setAspectRatio(1.0f / ((float) heightRatio));
        }
    }

    @Override
    public void shutDown() {
        Fresco.shutDown();
    }

    @Override
    public void init(Context context, @NonNull InitializationConfig initializationConfig) {
    }

    @Override
    public void displayImage(int resId, ImageView imageView, DisplayImageOptions displayImageOptions) {
        if (!(imageView instanceof GenericDraweeView)) {
            imageView.setImageResource(resId);
        } else {
            displayImage(resourceToUri(imageView.getContext().getPackageName(), resId), imageView, displayImageOptions);
        }
    }

    @Override
    public void displayImageWithAnimations(ImageView imageView, @Nullable String imageUri, int loadingResId) {
        displayImageWithAnimations(imageUri, imageView, loadingResId);
    }

    @Override
    public void init(Context context, e_2<Boolean> qualitySupplier) {
        // Same as init(Context) except the builder also receives the supplier through
        // setQualitySupplier.
        init(context, new InitializationConfig.Builder().setQualitySupplier(qualitySupplier).build());
    }

    @Override
    public void displayImage(@Nullable String imageUri, ImageView imageView) {
        // A null or empty string becomes a null URI. Non-drawee views get IllegalAccessError, an
        // Error, which a catch of Exception does not stop.
        if (imageView instanceof GenericDraweeView) {
            imageView.setImageURI(TextUtils.isEmpty(imageUri) ? null : Uri.parse(imageUri));
            return;
        }
        throw new IllegalAccessError("imageView must instanceof GenericDraweeView !!!");
    }

    @Override
    public void displayImage(Context context, @NonNull String imageUri, @NonNull final ImageLoadingListener imageLoadingListener) {
        // An empty or null URI throws NullPointerException and a null listener fails
        // requireNonNull, both before any request is made.
        if (!TextUtils.isEmpty(imageUri)) {
            Objects.requireNonNull(imageLoadingListener, "listener is null");
            ImageRequest request = ImageRequestBuilder.t(Uri.parse(imageUri)).a();
            // The caller context is the context's hashCode, or null without a context; subscriber
            // callbacks run on the executor from b2.g_2.f().
            Fresco.getImagePipeline().g(request, context != null ? Integer.valueOf(context.hashCode()) : null).b(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    Throwable failureCause = dataSource.getFailureCause();
                    // URI and view are null in every callback of this method since no view is
                    // involved; the message is null when the source has no failure cause.
                    imageLoadingListener.onLoadingFailed(null, null, failureCause == null ? null : failureCause.getMessage());
                }

                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result;
                    // Intermediate results are ignored; only a finished source with a non-null
                    // result is handled.
                    if (dataSource.isFinished() && (result = dataSource.getResult()) != null) {
                        // Both the result and its clone are closed in finally, so the bitmap is
                        // only guaranteed valid during onLoadingComplete; a listener that needs it
                        // later must copy it there.
                        CloseableReference<CloseableImage> clone = result.clone();
                        try {
                            CloseableImage image = clone.get();
                            if (image instanceof CloseableBitmap) {
                                Bitmap bitmap = ((CloseableBitmap) image).a();
                                // A null or recycled bitmap produces neither completion nor
                                // failure, so the listener hears nothing for that result.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    imageLoadingListener.onLoadingComplete(null, null, bitmap);
                                }
                            } else {
                                imageLoadingListener.onLoadingFailed(null, null, "image type is not support");
                            }
                        } finally {
                            result.close();
                            clone.close();
                        }
                    }
                }
            }, b2.g_2.f());
        } else {
            throw new NullPointerException("imageUri is null");
        }
    }

    @Override
    public void displayImage(@Nullable String imageUri, ImageView imageView, com.facebook.imagepipeline.request.a_2 requestOption) {
        if (imageView instanceof GenericDraweeView) {
            Uri uri = null;
            if (!TextUtils.isEmpty(imageUri)) {
                uri = Uri.parse(imageUri);
            }
            // Only a StaticImageView receives requestOption; any other drawee view loads the plain
            // URI and the option is not used.
            if (imageView instanceof StaticImageView) {
                ((StaticImageView) imageView).setImageURI(uri, null, null, requestOption);
            } else {
                imageView.setImageURI(uri);
            }
        } else {
            throw new IllegalAccessError("imageView must instanceof GenericDraweeView !!!");
        }
    }

    @Override
    public void displayImage(@Nullable String imageUri, ImageView imageView, DisplayImageOptions displayImageOptions) {
        if (imageView instanceof GenericDraweeView) {
            DraweeView draweeView = (GenericDraweeView) imageView;
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) draweeView.getHierarchy();
            // Options apply only when both options and hierarchy exist. A resource id of 0 means
            // unset and leaves the hierarchy's earlier setting in place, since the hierarchy stays
            // with the view across loads.
            if (!(displayImageOptions == null || hierarchy == null)) {
                int imageForEmptyUriResid = displayImageOptions.getImageForEmptyUriResid();
                if (imageForEmptyUriResid != 0) {
                    hierarchy.G(imageForEmptyUriResid);
                }
                int imageOnLoadingResId = displayImageOptions.getImageOnLoadingResId();
                if (imageOnLoadingResId != 0) {
                    // On API 21+ the loading resource goes through ContextCompat.e with the view's
                    // context and the result goes to I; older versions pass the id to G.
                    if (Build.VERSION.SDK_INT >= 21) {
                        hierarchy.I(androidx.core.content.ContextCompat.e(imageView.getContext(), imageOnLoadingResId));
                    } else {
                        hierarchy.G(imageOnLoadingResId);
                    }
                }
                if (displayImageOptions.isDisableFadeInAnimation()) {
                    hierarchy.z(0);
                }
                int imageOnFailResId = displayImageOptions.getImageOnFailResId();
                if (imageOnFailResId != 0) {
                    hierarchy.A(imageOnFailResId);
                }
            }
            Uri uri = null;
            if (!TextUtils.isEmpty(imageUri)) {
                uri = Uri.parse(imageUri);
            }
            // A StaticImageView loads with setImageURI, so the auto-play flag is not applied to
            // it; other drawee views get a new controller carrying the flag, false when options
            // are null.
            if (imageView instanceof StaticImageView) {
                imageView.setImageURI(uri);
            } else {
                // Passing the current controller lets the builder reuse it instead of starting a
                // separate one.
                draweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setUri(uri).setAutoPlayAnimations(displayImageOptions != null ? displayImageOptions.enableAutoPlayAnimations() : false).build());
            }
        } else {
            throw new IllegalAccessError("imageView must instanceof GenericDraweeView !!!");
        }
    }

    @Override
    public void displayImage(@Nullable String imageUri, ImageView imageView, ImageLoadingListener imageLoadingListener, com.facebook.imagepipeline.request.a_2 requestOption) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imageUri)) {
            uri = Uri.parse(imageUri);
        }
        // Views that are not StaticImageView, plain ImageViews included, just get the URI, and
        // neither the listener nor requestOption is used.
        if (!(imageView instanceof StaticImageView)) {
            imageView.setImageURI(uri);
            return;
        }
        StaticImageView staticImageView = (StaticImageView) imageView;
        // A new adapter is made per call, holding this call's URI string and the view weakly.
        AdaptedControllerListener adaptedControllerListener = new AdaptedControllerListener();
        adaptedControllerListener.setData(imageLoadingListener, imageUri, imageView);
        staticImageView.setImageURI(uri, (Object) null, adaptedControllerListener, requestOption);
    }

    @Override
    public void displayImage(@Nullable String imageUri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        displayImage(imageUri, imageView, imageLoadingListener, (com.facebook.imagepipeline.request.a_2) null);
    }

    @Override
    public void displayImage(@Nullable File file, GenericDraweeView draweeView, h3.a_2 resizeOptions) {
        Uri uri = null;
        if (file != null) {
            uri = Uri.parse("file://" + file.getAbsolutePath());
        }
        // The aspect ratio is resizeOptions.b over resizeOptions.a, so b 300 and a 200 give 1.5;
        // resizeOptions must be non-null since its fields are read before loading.
        draweeView.setAspectRatio(((float) resizeOptions.b) / ((float) resizeOptions.a));
        if (draweeView instanceof StaticImageView) {
            ((StaticImageView) draweeView).setImageURI(uri, resizeOptions);
            return;
        }
        // Other drawee views get an ImageRequest carrying resizeOptions through D, reusing the
        // current controller.
        draweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setImageRequest(ImageRequestBuilder.t(uri).D(resizeOptions).a()).build());
    }

    /**
     * String counterpart of the File overload: a StaticImageView takes only the aspect ratio from
     * resizeOptions, while other drawee views also put resizeOptions into the request.
     */
    public static void displayImage(@Nullable String imageUri, GenericDraweeView draweeView, h3.a_2 resizeOptions) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imageUri)) {
            uri = Uri.parse(imageUri);
        }
        draweeView.setAspectRatio(((float) resizeOptions.b) / ((float) resizeOptions.a));
        if (draweeView instanceof StaticImageView) {
            ((StaticImageView) draweeView).setImageURI(uri);
            return;
        }
        draweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setImageRequest(ImageRequestBuilder.t(uri).D(resizeOptions).a()).build());
    }
}
