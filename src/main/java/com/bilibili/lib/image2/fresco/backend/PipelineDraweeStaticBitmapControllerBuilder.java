/*
 * Builds PipelineDraweeStaticBitmapController instances through Fresco's controller builder flow.
 * Setters store custom drawable factories and listeners on the builder. obtainController reads
 * them, reuses the old controller when it is already this type or asks the controller factory for
 * a new one, then initializes it with a data source supplier, a fresh id and a cache key from the
 * current request. When the base class pulls data, getDataSourceForRequest asks the image pipeline
 * for a decoded image and passes along the controller's request listener. Setters take effect only
 * if they are called before the controller is obtained.
 */
package com.bilibili.lib.image2.fresco.backend;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Set;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerBuilder extends AbstractDraweeControllerBuilder<PipelineDraweeStaticBitmapControllerBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> {

    @Nullable
    private ImmutableList<com.facebook.imagepipeline.drawable.DrawableFactory> customDrawableFactories;

    @Nullable
    private ImageOriginListener imageOriginListener;
    // Used only when the old controller cannot be reused.
    private PipelineDraweeStaticBitmapControllerFactory mPiplinedraweeControllerFactory;

    @Nullable
    private com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener perfDataListener;
    // Supplies both the decoded-image fetches and the cache key factory.
    private final ImagePipeline pipelineFactory;

    public PipelineDraweeStaticBitmapControllerBuilder(Context context, PipelineDraweeStaticBitmapControllerFactory pipelineDraweeStaticBitmapControllerFactory, ImagePipeline pipelineFactory, Set<com.facebook.drawee.controller.ControllerListener> subscribers) {
        super(context, subscribers);
        this.pipelineFactory = pipelineFactory;
        this.mPiplinedraweeControllerFactory = pipelineDraweeStaticBitmapControllerFactory;
    }

    // Yields null when the pipeline has no cache key factory or no request is set; whether a postprocessor is
    // set on the request picks which factory method builds the key.
    private com.facebook.cache.common.CacheKey createCacheKey() {
        ImageRequest imageRequest = getImageRequest();
        com.facebook.imagepipeline.cache.CacheKeyFactory cacheKeyFactory = this.pipelineFactory.getCacheKeyFactory();
        return cacheKeyFactory == null || imageRequest == null ? null : imageRequest.getPostprocessor() != null ? cacheKeyFactory.getPostprocessedBitmapCacheKey(imageRequest, getCallerContext()) : cacheKeyFactory.getBitmapCacheKey(imageRequest, getCallerContext());
    }

    // Lets pipeline events from a fetch reach the controller's request listener; a controller of
    // any other type gets no listener.
    @Nullable
    protected com.facebook.imagepipeline.listener.RequestListener getRequestListener(com.facebook.drawee.interfaces.DraweeController controller) {
        if (controller instanceof com.facebook.drawee.backends.pipeline.PipelineDraweeController) {
            return ((com.facebook.drawee.backends.pipeline.PipelineDraweeController) controller).getRequestListener();
        }
        return null;
    }

    // Replaces any earlier list rather than adding to it; passing null clears it.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(@Nullable ImmutableList<com.facebook.imagepipeline.drawable.DrawableFactory> customDrawableFactories) {
        this.customDrawableFactories = customDrawableFactories;
        return this;
    }

    // Wraps one factory in a one-element list that replaces any earlier list; a null argument
    // fails the not-null check.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactory(com.facebook.imagepipeline.drawable.DrawableFactory drawableFactory) {
        Preconditions.checkNotNull(drawableFactory);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactory));
    }

    // String overload with the broader builder return type; it defers to setUri_2.
    public com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder setUri(String str) {
        return setUri_2(str);
    }

    public PipelineDraweeStaticBitmapControllerBuilder setImageOriginListener(@Nullable ImageOriginListener imageOriginListener) {
        this.imageOriginListener = imageOriginListener;
        return getThis();
    }

    public PipelineDraweeStaticBitmapControllerBuilder setPerfDataListener(@Nullable com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener perfDataListener) {
        this.perfDataListener = perfDataListener;
        return getThis();
    }

    @Override
    protected com.facebook.datasource.DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(com.facebook.drawee.interfaces.DraweeController controller, String controllerId, ImageRequest imageRequest, Object callerContext, AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        // The builder's cache level becomes the lowest level the pipeline may use, so DISK_CACHE
        // stops the request before any network fetch.
        return this.pipelineFactory.fetchDecodedImage(imageRequest, callerContext, PipelineDraweeControllerBuilder.convertCacheLevelToRequestLevel(cacheLevel), getRequestListener(controller));
    }

    @Override
    protected PipelineDraweeStaticBitmapController obtainController() {
        // Trace sections wrap controller setup only while systrace is on, and the finally block
        // closes the section even if initialize throws.
        if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) {
            com.facebook.imagepipeline.systrace.FrescoSystrace.beginSection("PipelineDraweeStaticBitmapController#obtainController");
        }
        try {
            com.facebook.drawee.interfaces.DraweeController oldController = getOldController();
            // A new id is generated on every call, even when the old controller is reused.
            String controllerId = AbstractDraweeControllerBuilder.generateUniqueControllerId();
            // The old controller is reused when it is already this class; a controller of any
            // other type is replaced by a new one from the factory.
            PipelineDraweeStaticBitmapController controller = oldController instanceof PipelineDraweeStaticBitmapController ? (PipelineDraweeStaticBitmapController) oldController : this.mPiplinedraweeControllerFactory.newController();
            // The cache key is computed here from the request set at this moment, and it may be
            // null.
            controller.initialize(obtainDataSourceSupplier(controller, controllerId), controllerId, createCacheKey(), getCallerContext(), this.customDrawableFactories, this.imageOriginListener, this.perfDataListener);
            return controller;
        } finally {
            if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) {
                com.facebook.imagepipeline.systrace.FrescoSystrace.endSection();
            }
        }
    }

    // Varargs form: the array must be non-null, and its factories become the new list.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(com.facebook.imagepipeline.drawable.DrawableFactory... drawableFactories) {
        Preconditions.checkNotNull(drawableFactories);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactories));
    }

    public PipelineDraweeStaticBitmapControllerBuilder setUri_2(String str) {
        // A null string clears the image request instead of being parsed.
        if (str == null) {
            return super.setImageRequest(null);
        }
        return setUri(Uri.parse(str));
    }

    @Override
    public PipelineDraweeStaticBitmapControllerBuilder setUri(Uri uri) {
        return getThis();
    }
}
