/*
 * Turns a URI into pipeline image requests that carry this builder's decode options, resize
 * options and processor, and builds PipelineDraweeStaticBitmapController instances. Callers set
 * measurement and processor first, then call setUri for one request or setUri2 for a two-entry
 * first-available list; both clear earlier requests. The base build() reaches obtainController.
 * That method reuses the old controller when it has the matching type, otherwise asks the factory,
 * and initializes it with a fresh id, data source supplier, cache key and listeners. Data sources
 * come from the image pipeline through getDataSourceForRequest.
 */
package com.bilibili.lib.image.drawee.backend;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.e_2;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Set;

import p2.b_2;

public class PipelineDraweeStaticBitmapControllerBuilder extends AbstractDraweeControllerBuilder<PipelineDraweeStaticBitmapControllerBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> {
    private PipelineDraweeStaticBitmapControllerFactory controllerFactory;
    /**
     * Null until setMeasurement receives a positive width and height. It is copied into each
     * request built after that.
     */
    private h3.a_2 resizeOptions = null;
    private com.facebook.imagepipeline.request.a_2 processor;
    @Nullable
    private b_2 imageOriginListener;

    @Nullable
    private p2.f_2 perfDataListener;
    private final ImagePipeline imagePipeline;

    private com.facebook.imagepipeline.common.b_2 imageDecodeOptions;
    @Nullable
    private ImmutableList<k3.a_2> customDrawableFactories;

    public PipelineDraweeStaticBitmapControllerBuilder(Context context, PipelineDraweeStaticBitmapControllerFactory infoProvider, ImagePipeline imagePipeline, Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        this.imagePipeline = imagePipeline;
        this.controllerFactory = infoProvider;
        // Built once per builder and shared by every request this builder creates.
        this.imageDecodeOptions = com.facebook.imagepipeline.common.b_2.b().o(true).a();
    }

    /**
     * Clears both the single request and the first-available list, so switching between setUri and
     * setUri2 leaves nothing from the previous call.
     */
    private void resetRequests() {
        setImageRequest(null);
        setFirstAvailableImageRequests(null);
    }

    /**
     * Returns null when the pipeline has no caching strategy factory or no single request is set.
     * That includes after setUri2, which fills only the first-available list.
     */
    private z1.a_2 createCacheKey() {
        ImageRequest request = getImageRequest();
        g3.f_2 cachingStrategyFactory = this.imagePipeline.l();
        if (!(cachingStrategyFactory == null || request == null)) {
            // Which factory method is used depends on whether request.h() is null.
            return request.h() != null ? cachingStrategyFactory.c(request, getCallerContext()) : cachingStrategyFactory.a(request, getCallerContext());
        } else {
            return null;
        }
    }

    public com.facebook.imagepipeline.request.a_2 getProcessor() {
        return processor;
    }

    /**
     * Only PipelineDraweeController instances, which include the static-bitmap controller, supply
     * a listener; any other controller yields null.
     */
    @Nullable
    protected l3.c_2 getRequestListener(w2.a_2 controller) {
        if (controller instanceof PipelineDraweeController) {
            return ((PipelineDraweeController) controller).getRequestListener();
        }
        return null;
    }

    /**
     * Stored and handed to each controller in obtainController; a null list is passed on as is.
     */
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(@Nullable ImmutableList<k3.a_2> factories) {
        this.customDrawableFactories = factories;
        return this;
    }

    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactory(k3.a_2 factory) {
        e_2.g(factory);
        return setCustomDrawableFactories(ImmutableList.of(new k3.a_2[]{factory}));
    }

    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(k3.a_2... factories) {
        e_2.g(factories);
        return setCustomDrawableFactories(ImmutableList.of(factories));
    }

    /**
     * Delegates to setUri_2 and returns the same builder, typed as w2.d_2.
     */
    public w2.d_2 setUri(String uriString) {
        return setUri_2(uriString);
    }

    public PipelineDraweeStaticBitmapControllerBuilder setImageOriginListener(@Nullable b_2 imageOriginListener) {
        this.imageOriginListener = imageOriginListener;
        return getThis();
    }

    /**
     * A non-positive width or height clears the resize options. The same size keeps the existing
     * object, so 200x100 set twice creates one instance. Only requests built by later setUri or
     * setUri2 calls see the change.
     */
    public PipelineDraweeStaticBitmapControllerBuilder setMeasurement(int width, int height) {
        if (width > 0 && height > 0) {
            if (this.resizeOptions == null || this.resizeOptions.a != width || this.resizeOptions.b != height) {
                this.resizeOptions = new h3.a_2(width, height);
            }
        } else
            this.resizeOptions = null;
        return this;
    }

    /**
     * A null string sets a null request without clearing the first-available list, unlike
     * setUri(Uri).
     */
    public PipelineDraweeStaticBitmapControllerBuilder setUri_2(String uriString) {
        if (uriString == null) {
            return super.setImageRequest(null);
        }
        return setUri(Uri.parse(uriString));
    }

    @Override
    public PipelineDraweeStaticBitmapControllerBuilder setUri(Uri uri) {
        // Clearing first means a null URI leaves no request of either kind.
        resetRequests();
        if (uri == null) {
            return super.setImageRequest(null);
        }
        return super.setImageRequest(ImageRequestBuilder.t(uri).w(this.imageDecodeOptions).D(resizeOptions).z(processor).a());
    }

    public PipelineDraweeStaticBitmapControllerBuilder setPerfDataListener(@Nullable p2.f_2 perfDataListener) {
        this.perfDataListener = perfDataListener;
        return getThis();
    }

    /**
     * Read when the next request is built; requests that already exist keep their old processor.
     */
    public void setProcessor(com.facebook.imagepipeline.request.a_2 processor) {
        this.processor = processor;
    }

    /**
     * Both URIs are required; if either is null, no request is set. The first entry is limited to
     * the disk cache and the second is fully fetched, so the first is used only when it is already
     * stored there.
     */
    public PipelineDraweeStaticBitmapControllerBuilder setUri2(Uri smallUri, Uri largeUri) {
        resetRequests();
        if (smallUri != null && largeUri != null) {
            return super.setFirstAvailableImageRequests(new ImageRequest[]{ImageRequestBuilder.t(smallUri).w(imageDecodeOptions).D(resizeOptions).z(processor).y(ImageRequest.RequestLevel.DISK_CACHE).a(),
                    ImageRequestBuilder.t(largeUri).w(imageDecodeOptions).D(resizeOptions).z(processor).y(ImageRequest.RequestLevel.FULL_FETCH).a()});
        }
        return super.setImageRequest(null);
    }

    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(w2.a_2 controller, String controllerId, ImageRequest imageRequest, Object callerContext, CacheLevel cacheLevel) {
        // Each request carries the controller's request listener, and the drawee cache level is
        // converted by PipelineDraweeControllerBuilder.b before reaching the pipeline.
        return this.imagePipeline.i(imageRequest, callerContext, PipelineDraweeControllerBuilder.b(cacheLevel), getRequestListener(controller));
    }

    @Override
    protected PipelineDraweeStaticBitmapController obtainController() {
        // The o3.b_2 calls are guarded by d(), and the closing b() sits in finally, so it runs
        // even when initialization throws.
        if (o3.b_2.d()) {
            o3.b_2.a("PipelineDraweeStaticBitmapController#obtainController");
        }
        try {
            w2.a_2 oldController = getOldController();
            String id = AbstractDraweeControllerBuilder.generateUniqueControllerId();
            // Reuse keeps the same controller object on the view. An old controller of another
            // type, or none at all, gets a fresh controller from the factory.
            PipelineDraweeStaticBitmapController controller = oldController instanceof PipelineDraweeStaticBitmapController ? (PipelineDraweeStaticBitmapController) oldController : this.controllerFactory.newController();
            // A new id is generated on every call, even for a reused controller.
            controller.initialize(obtainDataSourceSupplier(controller, id), id, createCacheKey(), getCallerContext(), customDrawableFactories, imageOriginListener, perfDataListener);
            return controller;
        } finally {
            if (o3.b_2.d()) {
                o3.b_2.b();
            }
        }
    }
}
