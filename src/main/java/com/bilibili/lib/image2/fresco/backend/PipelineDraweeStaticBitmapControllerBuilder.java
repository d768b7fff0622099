package com.bilibili.lib.image2.fresco.backend;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.e_2;
import com.facebook.common.references.a_2;
import com.facebook.drawee.backends.pipeline.d_2;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.core.g_2;
import com.facebook.imagepipeline.image.c_2;
import com.facebook.imagepipeline.image.f_2;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Set;

import u2.b_2;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PipelineDraweeStaticBitmapControllerBuilder extends AbstractDraweeControllerBuilder<PipelineDraweeStaticBitmapControllerBuilder, ImageRequest, a_2<c_2>, f_2> {

    @Nullable
    private ImmutableList<o3.a_2> customDrawableFactories;

    @Nullable
    private b_2 imageOriginListener;
    // Used only when the old controller cannot be reused.
    private PipelineDraweeStaticBitmapControllerFactory mPiplinedraweeControllerFactory;

    // Listener values are read when obtainController runs, so setters called after that do not
    // reach the existing controller.
    @Nullable
    private u2.f_2 perfDataListener;
    private final g_2 pipelineFactory;

    public PipelineDraweeStaticBitmapControllerBuilder(Context context, PipelineDraweeStaticBitmapControllerFactory pipelineDraweeStaticBitmapControllerFactory, g_2 pipelineFactory, Set<com.facebook.drawee.controller.c_2> subscribers) {
        super(context, subscribers);
        this.pipelineFactory = pipelineFactory;
        this.mPiplinedraweeControllerFactory = pipelineDraweeStaticBitmapControllerFactory;
    }

    // Yields null when the pipeline has no cache key factory or no request is set; whether h() is
    // set on the request picks which factory method builds the key.
    private e2.a_2 createCacheKey() {
        ImageRequest imageRequest = getImageRequest();
        k3.f_2 cacheKeyFactory = this.pipelineFactory.l();
        return cacheKeyFactory == null || imageRequest == null ? null : imageRequest.h() != null ? cacheKeyFactory.c(imageRequest, getCallerContext()) : cacheKeyFactory.a(imageRequest, getCallerContext());
    }

    // Only pipeline controllers expose a request listener; any other controller gets null.
    @Nullable
    protected p3.c_2 getRequestListener(a3.a_2 controller) {
        if (controller instanceof com.facebook.drawee.backends.pipeline.c_2) {
            return ((com.facebook.drawee.backends.pipeline.c_2) controller).getRequestListener();
        }
        return null;
    }

    // Replaces any list set earlier; null clears it.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(@Nullable ImmutableList<o3.a_2> customDrawableFactories) {
        this.customDrawableFactories = customDrawableFactories;
        return this;
    }

    // A single factory replaces any list set earlier.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactory(o3.a_2 drawableFactory) {
        e_2.g(drawableFactory);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactory));
    }

    public a3.d_2 setUri(String str) {
        return setUri_2(str);
    }

    public PipelineDraweeStaticBitmapControllerBuilder setImageOriginListener(@Nullable b_2 imageOriginListener) {
        this.imageOriginListener = imageOriginListener;
        return getThis();
    }

    public PipelineDraweeStaticBitmapControllerBuilder setPerfDataListener(@Nullable u2.f_2 perfDataListener) {
        this.perfDataListener = perfDataListener;
        return getThis();
    }

    // The cache level is converted before being passed on, and the listener comes from the
    // controller the data source is for.
    @Override
    protected com.facebook.datasource.b_2<a_2<c_2>> getDataSourceForRequest(a3.a_2 controller, String controllerId, ImageRequest imageRequest, Object callerContext, AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        return this.pipelineFactory.i(imageRequest, callerContext, d_2.b(cacheLevel), getRequestListener(controller));
    }

    // An old controller of this type is reused and initialized again; otherwise the factory makes
    // a new one. A new id is generated either way.
    @Override
    protected PipelineDraweeStaticBitmapController obtainController() {
        if (s3.b_2.d()) {
            s3.b_2.a("PipelineDraweeStaticBitmapController#obtainController");
        }
        try {
            a3.a_2 oldController = getOldController();
            String controllerId = AbstractDraweeControllerBuilder.generateUniqueControllerId();
            PipelineDraweeStaticBitmapController controller = oldController instanceof PipelineDraweeStaticBitmapController ? (PipelineDraweeStaticBitmapController) oldController : this.mPiplinedraweeControllerFactory.newController();
            controller.initialize(obtainDataSourceSupplier(controller, controllerId), controllerId, createCacheKey(), getCallerContext(), this.customDrawableFactories, this.imageOriginListener, this.perfDataListener);
            return controller;
        } finally {
            if (s3.b_2.d()) {
                s3.b_2.b();
            }
        }
    }

    // Replaces any list set earlier with the given factories.
    public PipelineDraweeStaticBitmapControllerBuilder setCustomDrawableFactories(o3.a_2... drawableFactories) {
        e_2.g(drawableFactories);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactories));
    }

    // A null string clears the image request; any other string is parsed and passed to
    // setUri(Uri).
    public PipelineDraweeStaticBitmapControllerBuilder setUri_2(String str) {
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
