/*
 * Adapts a Fresco DraweeHolder to the IImageView contract so that a BiliImageView can show images
 * through Fresco. setHost and init must run before inflate. inflate reads host.resources, and its
 * setHierarchy call writes to holder. inflate reads XML attributes into FrescoGenericProperties
 * through an interceptor, turns the result into a GenericDraweeHierarchy and installs it. After
 * each hierarchy or controller change, the holder's top-level drawable is pushed back to the host
 * through setSuperImageDrawable, and attach, detach and touch events are forwarded to the holder.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import com.bilibili.lib.image2.ImageRequestBuilder
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.lifecycle
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.lib.image2.view.GenericPropertiesBuilder
import com.bilibili.lib.image2.view.GenericPropertiesInflater
import com.bilibili.lib.image2.view.IGenericProperties
import com.bilibili.lib.image2.view.IImageView
import com.facebook.common.internal.Objects
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeHolder

/**
 * host, holder and genericProperties are lateinit, so using them before setHost, init or inflate
 * throws UninitializedPropertyAccessException.
 */
internal class FrescoImageViewImpl(private val context: Context) : IImageView {
    private lateinit var host: BiliImageView
    private lateinit var holder: DraweeHolder<GenericDraweeHierarchy>
    private lateinit var genericProperties: FrescoGenericProperties

    /**
     * Stays empty until setImageURI runs, and a null Uri is also stored as an empty string.
     */
    private var imageUri: String = ""

    /**
     * Copies each builder property onto a new Fresco builder, converting scale types and rounding
     * params with toFresco; the caller decides when to build it.
     */
    private fun createHierarchy(builder: GenericPropertiesBuilder): GenericDraweeHierarchyBuilder {
        val defaults = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE
        val hierarchyBuilder: GenericDraweeHierarchyBuilder = GenericDraweeHierarchyBuilder(host.resources)
        hierarchyBuilder.setActualImageScaleType(builder.actualImageScaleType.toFresco())
        hierarchyBuilder.setPlaceholderImage(builder.placeholderImage)
        hierarchyBuilder.setPressedStateOverlay(builder.pressedStateOverlay)
        hierarchyBuilder.setProgressBarImage(builder.progressBarImage)
        hierarchyBuilder.setFadeDuration(builder.fadeDuration)
        hierarchyBuilder.setDesiredAspectRatio(builder.desiredAspectRatio)
        hierarchyBuilder.setPlaceholderImageScaleType(builder.placeholderImageScaleType.toFresco())
        hierarchyBuilder.setRetryImage(builder.retryImage)
        hierarchyBuilder.setRetryImageScaleType(builder.retryImageScaleType.toFresco())
        hierarchyBuilder.setFailureImage(builder.failureImage)
        hierarchyBuilder.setFailureImageScaleType(builder.failureImageScaleType.toFresco())
        hierarchyBuilder.setProgressBarImageScaleType(builder.progressBarImageScaleType.toFresco())
        hierarchyBuilder.setBackground(builder.background)
        hierarchyBuilder.setOverlays(builder.overlays)
        hierarchyBuilder.setRoundingParams(builder.roundingParams.toFresco())
        // A zero or negative interval, or a missing progress bar image, leaves the progress bar
        // static.
        if (hierarchyBuilder.getProgressBarImage() != null && builder.progressBarAutoRotateInterval > 0) {
            // Wrap the progress bar so that it rotates with the given interval
            hierarchyBuilder.setProgressBarImage(
                com.facebook.drawee.drawable.AutoRotateDrawable(hierarchyBuilder.getProgressBarImage(),
                    builder.progressBarAutoRotateInterval)
            )
        }
        return hierarchyBuilder
    }

    override fun inflate(context: Context, attrs: AttributeSet?) {
        if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) com.facebook.imagepipeline.systrace.FrescoSystrace.beginSection("FrescoImageView#inflateHierarchy")
        // The callback reads the controller lazily on each call and passes rounding changes to the
        // host's roundingParamsHelper.
        genericProperties = FrescoGenericProperties(context, object : OnDraweeHolderCallback {
            override fun getController(): com.facebook.drawee.interfaces.DraweeController? {
                return this@FrescoImageViewImpl.controller
            }

            override fun setRoundParamsCallback(roundingParams: RoundingParams?) {
                host.roundingParamsHelper.refreshRoundCorner(host, roundingParams)
            }
        })
        // This local shadows the field, and the returned builder, not the field, feeds
        // createHierarchy; the field only reaches the interceptor.
        val genericProperties = GenericPropertiesInflater.inflate(context, attrs,
            FrescoGenericPropertiesInflaterInterceptor(genericProperties))

        val hierarchyBuilder = createHierarchy(genericProperties)
        // The host's aspect ratio comes from the same desired ratio that the hierarchy gets, so
        // view sizing matches the hierarchy.
        host.aspectRatio = hierarchyBuilder.desiredAspectRatio

        // setHierarchy writes to holder, so init must already have run.
        setHierarchy(hierarchyBuilder.build())
        if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) com.facebook.imagepipeline.systrace.FrescoSystrace.endSection()
    }

    override fun init() {
        try {
            if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) com.facebook.imagepipeline.systrace.FrescoSystrace.beginSection("DraweeView#init")
            // The holder starts with a null hierarchy, and one is set later by inflate through
            // setHierarchy.
            holder = DraweeHolder.create(null, context)
        } finally {
            if (com.facebook.imagepipeline.systrace.FrescoSystrace.isTracing()) com.facebook.imagepipeline.systrace.FrescoSystrace.endSection()
        }
    }

    override fun onAttach() {
        holder.onAttach()
    }

    override fun onDetach() {
        holder.onDetach()
    }

    /**
     * The isInitialized check lets tag work even before init has created the holder.
     */
    override fun tag(): String {
        return Objects.toStringHelper(this)
            .add("holder", if (::holder.isInitialized) holder.toString() else "<no holder set>")
            .toString()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return holder.onTouchEvent(event)
    }

    /**
     * Loading goes through ImageRequestBuilder into the host, bound to lifecycle(context), and the
     * method always returns true.
     */
    override fun setImageURI(uri: Uri?): Boolean {
        imageUri = uri?.toString().orEmpty()
        ImageRequestBuilder(lifecycle(context))
            .uri(uri)
            .into(host)
        return true
    }

    /**
     * Drops the current controller so no Fresco request keeps driving the drawable, and returns
     * false, unlike setImageURI.
     */
    override fun setImageResource(resId: Int): Boolean {
        holder.setController(null)
        return false
    }

    override fun setImageBitmap(bitmap: Bitmap?): Boolean {
        holder.setController(null)
        return false
    }

    override fun setImageDrawable(drawable: Drawable?): Boolean {
        holder.setController(null)
        return false
    }

    override fun getGenericProperties(): IGenericProperties {
        return genericProperties
    }

    override fun getImageURI(): String {
        return imageUri
    }

    override fun setHost(host: BiliImageView) {
        this.host = host
    }

    override fun dayNightTint() {
        genericProperties.dayNightRefresh(context)
    }

    /**
     * The holder gets the hierarchy first, so that updateHierarchy and the top-level drawable read
     * below both reflect the new one.
     */
    internal fun setHierarchy(hierarchy: GenericDraweeHierarchy) {
        holder.setHierarchy(hierarchy)
        genericProperties.updateHierarchy(hierarchy)
        host.setSuperImageDrawable(topLevelDrawable)
    }

    /**
     * The host has to receive the top-level drawable again here.
     */
    internal fun setController(controller: com.facebook.drawee.interfaces.DraweeController?) {
        holder.setController(controller)
        host.setSuperImageDrawable(topLevelDrawable)
    }

    internal val controller: com.facebook.drawee.interfaces.DraweeController?
        get() = holder.getController()

    internal val hierarchy: GenericDraweeHierarchy?
        get() = holder.getHierarchy()

    internal fun hasHierarchy(): Boolean {
        return holder.hasHierarchy()
    }

    /**
     * This is the drawable the host actually displays, and it is read from the holder each time.
     */
    private val topLevelDrawable: Drawable?
        get() = holder.getTopLevelDrawable()
}
