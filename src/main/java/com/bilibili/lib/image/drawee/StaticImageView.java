/*
 * Loads an image into a view through a per-view controller builder, and can first rewrite the URI
 * into a sized thumbnail URI. Static suppliers serve every instance: the builder supplier (set by
 * initialize or lazily in init), the HD flag and the thumbnail URI getter. Every setImageURI
 * overload leads to the four-argument one. That one puts caller context, listener, processor and
 * target size into the builder, sets either the given URI or thumbnail URIs, then rebuilds the
 * controller from the current one. Thumbnail size must be set before setImageURI to take effect.
 */
package com.bilibili.lib.image.drawee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.api.utils.BfsThumbImageUriGetter;
import com.bilibili.api.utils.ThumbImageUriGetter;
import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.image.R;
import com.bilibili.lib.image.ThumbSizeController;
import com.bilibili.lib.image.drawee.backend.PipelineDraweeStaticBitmapControllerBuilder;
import com.bilibili.lib.image.drawee.backend.PipelineDraweeStaticBitmapControllerBuilderSupplier;
import com.bilibili.xpref.Xpref;
import com.facebook.common.internal.ImmutableList;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.d_2;
import com.facebook.imagepipeline.image.ImageInfo;

import d2.e_2;

import h3.a_2;

@Deprecated
public class StaticImageView extends d_2 {
    /**
     * Shared by all instances and rewritten by getQuality and by each thumbnail load.
     * peekHDThumbUrl therefore uses whichever value was stored last, or 85 before any write.
     */
    protected static volatile int quality = 85;
    /**
     * Set once, either by initialize or lazily by the first view's init. Every later view calls
     * get() on it for its own builder.
     */
    protected static e_2<PipelineDraweeStaticBitmapControllerBuilder> sDraweeControllerBuilderSupplier;
    /**
     * When null, thumbnail loads treat the quality as HD.
     */
    @Nullable
    protected static e_2<Boolean> sQualitySupplier;
    /**
     * When null, getThumbImageUriGetter falls back to the BfsThumbImageUriGetter instance.
     */
    @Nullable
    protected static e_2<ThumbImageUriGetter> sThumbImageUriGetterSupplier;
    protected PipelineDraweeStaticBitmapControllerBuilder mBuilder;
    /**
     * Once set through the resize-options overload of setImageURI, it stays on the view and
     * overrides the measured size in every later load.
     */
    protected a_2 mResizeOptions;
    /**
     * Thumbnail rewriting needs both dimensions above zero, so the default of zero leaves it off.
     */
    protected float mThumbWidth = 0.0f;
    protected float mThumbHeight = 0.0f;
    protected int mThumbRatio = 0;

    public StaticImageView(Context context) {
        this(context, null);
    }

    /**
     * Passing the current controller as the old one lets obtainController reinitialize it in place
     * when it is already a static-bitmap controller, instead of creating another.
     */
    private void updateController() {
        setController(this.mBuilder.setOldController(getController()).build());
    }

    /**
     * Returns 85 for HD, 75 otherwise, or -1 when the "ff_img_quality" flag is off, and also
     * stores that result in the shared quality field. The HD preference counts as true when it is
     * unset.
     */
    public static int getQuality(Context context) {
        boolean hd = Xpref.getDefaultSharedPreferences(context).getBoolean("IS_QUALITY_HD", true);
        if (ConfigManager.ab().get("ff_img_quality", Boolean.TRUE) == Boolean.TRUE) {
            quality = hd ? 85 : 75;
        } else {
            quality = -1;
        }
        return quality;
    }

    @NonNull
    private static ThumbImageUriGetter getThumbImageUriGetter() {
        e_2<ThumbImageUriGetter> supplier = sThumbImageUriGetterSupplier;
        if (supplier == null) {
            return BfsThumbImageUriGetter.getInstance();
        }
        return supplier.get();
    }

    /**
     * Only the first supplier is kept. A later call only logs a warning, and so does a call made
     * after some view's init has already installed the default supplier.
     */
    public static void initialize(e_2<PipelineDraweeStaticBitmapControllerBuilder> supplier) {
        if (sDraweeControllerBuilderSupplier != null) {
            Log.w("StaticImageView", "StaticImageView has been initialized already!");
        } else {
            sDraweeControllerBuilderSupplier = supplier;
        }
    }

    public static void setQualitySupplier(@Nullable e_2<Boolean> supplier) {
        sQualitySupplier = supplier;
    }

    public static void setThumbnailSupplier(@Nullable e_2<ThumbImageUriGetter> supplier) {
        sThumbImageUriGetterSupplier = supplier;
    }

    /**
     * Width and height keep their current values when their attributes are absent, but the ratio
     * is reset to 0. A positive max caps the matching dimension: thumbWidth 480 with maxThumbWidth
     * 360 gives 360. A max of 0 means no cap.
     */
    public void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StaticImageView, defStyleAttr, defStyleRes);
        if (a != null) {
            mThumbWidth = a.getDimension(R.styleable.StaticImageView_thumbWidth, mThumbWidth);
            mThumbHeight = a.getDimension(R.styleable.StaticImageView_thumbHeight, mThumbHeight);
            mThumbRatio = a.getInteger(R.styleable.StaticImageView_thumbRatio, 0);
            float maxW = a.getDimension(R.styleable.StaticImageView_maxThumbWidth, 0);
            float maxH = a.getDimension(R.styleable.StaticImageView_maxThumbHeight, 0);
            if (maxW > 0) {
                if (mThumbWidth > maxW) {
                    mThumbWidth = maxW;
                }
            }
            if (maxH > 0) {
                if (mThumbHeight > maxH) {
                    mThumbHeight = maxH;
                }
            }
            a.recycle();
        }
    }

    protected void init() { }

    /**
     * Must run before any setImageURI call because it assigns mBuilder. In the layout editor it
     * returns before creating the builder or reading attributes.
     */
    @CallSuper
    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DraweeView.setGlobalLegacyVisibilityHandlingEnabled(true);
        if (isInEditMode()) {
            return;
        }
        // Installs the default supplier if initialize was never called, so any initialize call
        // after this point is ignored.
        if (sDraweeControllerBuilderSupplier == null) {
            sDraweeControllerBuilderSupplier = new PipelineDraweeStaticBitmapControllerBuilderSupplier(getContext());
        }
        mBuilder = sDraweeControllerBuilderSupplier.get();
        applyAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null unless both thumbnail dimensions are positive. Unlike the load path, it leaves
     * mThumbWidth and mThumbHeight unchanged and uses the shared quality as it stands rather than
     * recomputing it.
     */
    public String peekHDThumbUrl(String url){
        if (!(mThumbWidth > 0) || !(mThumbHeight > 0)) {
            return null;
        }
        Point thumbSize = ThumbSizeController.adjust(mThumbWidth, mThumbHeight, mThumbRatio);
        ThumbImageUriGetter.Params params = ThumbImageUriGetter.Params.createWebpParam(url, thumbSize.x, thumbSize.y, true, quality);
        return getThumbImageUriGetter().get(params);
    }

    public void setCustomDrawableFactories(ImmutableList<k3.a_2> factories) {
        mBuilder.setCustomDrawableFactories(factories);
    }

    /**
     * The chain passes null for caller context, listener and processor, so any values left from an
     * earlier load are cleared in the builder.
     */
    @Override
    public void setImageURI(@Nullable Uri uri) {
        setImageURI(uri, null, null);
    }

    /**
     * Takes effect at the next setImageURI call and does not reload the current image.
     */
    public void setThumbHeight(float height) {
        mThumbHeight = height;
    }

    public void setThumbRatio(int ratio){
        mThumbRatio = ratio;
    }

    public void setThumbWidth(float width) {
        mThumbWidth = width;
    }

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public void setImageURI(@Nullable Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, null);
    }

    public void setImageURI(@Nullable Uri uri, Object callerContext, @Nullable ControllerListener<ImageInfo> listener) {
        setImageURI(uri, callerContext, listener, null);
    }

    /**
     * Builder state is overwritten on every call, so null arguments clear values from a previous
     * load. Processor and measurement must be set before setUri or setUri2, because those read
     * them when they build the request.
     */
    public void setImageURI(@Nullable Uri uri, Object callerContext, @Nullable ControllerListener<ImageInfo> listener,
            com.facebook.imagepipeline.request.a_2 processor) {
        this.mBuilder.setCallerContext_2(callerContext);
        this.mBuilder.setControllerListener(listener);
        this.mBuilder.setProcessor(processor);
        // Before layout the measured size is 0, which clears the builder's resize options unless
        // mResizeOptions replaces them just below.
        this.mBuilder.setMeasurement(getMeasuredWidth(), getMeasuredHeight());
        if (mResizeOptions != null) {
            this.mBuilder.setMeasurement(mResizeOptions.a, mResizeOptions.b);
        }
        // Thumbnail rewriting applies only when both dimensions are positive, the URI is non-null
        // and c_2.k(uri) is true. Otherwise the URI is loaded as given.
        if (mThumbWidth > 0 && mThumbHeight > 0 && uri != null && com.facebook.common.util.c_2.k(uri)) {
            setImageWithThumbnailSync(uri);
        } else {
            this.mBuilder.setUri(uri);
            updateController();
        }
    }

    /**
     * The adjusted size is written back into mThumbWidth and mThumbHeight, so the next load starts
     * from the adjusted values.
     */
    private void setImageWithThumbnailSync(@NonNull Uri uri) {
        // Quality is derived as in getQuality, but the HD choice comes from sQualitySupplier
        // instead of the preference.
        boolean isHd = sQualitySupplier == null || sQualitySupplier.get();
        Point thumbSize = ThumbSizeController.adjust(mThumbWidth, mThumbHeight, mThumbRatio);
        mThumbWidth = thumbSize.x;
        mThumbHeight = thumbSize.y;
        if (ConfigManager.ab().get("ff_img_quality", Boolean.TRUE) == Boolean.TRUE) {
            quality = isHd ? 85 : 75;
        } else {
            quality = -1;
        }
        ThumbImageUriGetter.Params params =
                ThumbImageUriGetter.Params.createWebpParam(uri.toString(), (int) mThumbWidth, (int) mThumbHeight, true, quality);
        String thumbUriString = getThumbImageUriGetter().get(params);
        String originUriString = params.url;
        // When the getter changed the URL and quality is not HD, a second URI at half the size is
        // built: 300x200 becomes 150x100 before ThumbSizeController.adjust. The full-size
        // thumbnail goes first as a disk-cache-only request and the half-size one second as a full
        // fetch, so the half-size image is downloaded unless the full-size one is already on disk.
        if (!originUriString.equalsIgnoreCase(thumbUriString) && !isHd) {
            int sw = params.width >> 1;
            int sh = params.height >> 1;
            Point point = ThumbSizeController.adjust(sw, sh, mThumbRatio);
            sw = point.x;
            sh = point.y;
            params.width = sw;
            params.height = sh;
            String lowThumbUriString = getThumbImageUriGetter().get(params);
            mBuilder.setUri2(Uri.parse(thumbUriString), Uri.parse(lowThumbUriString));
        } else {
            // Reached when the getter returned the URL unchanged or quality is HD; a single
            // thumbnail request is set.
            this.mBuilder.setUri(Uri.parse(thumbUriString));
        }
        updateController();
    }

    /**
     * The resize options stay stored on the view and also apply to later loads through the other
     * overloads.
     */
    public void setImageURI(@Nullable Uri uri, a_2 resizeOptions) {
        this.mResizeOptions = resizeOptions;
        setImageURI(uri, null, null);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }
}
