/*
 * Provides an ImageView that delegates image setting, attach and detach, touch handling and
 * day-night tint to an IImageView created lazily by initImageView, and falls back to the platform
 * ImageView whenever that delegate declines a set-image call. Around the delegate it adds
 * aspect-ratio measuring, corner rounding through RoundingParamsHelper, a gray layer in draw, and
 * color-filter tinting. initImageView must run before imageViewImpl, roundingParamsHelper or
 * graHelper is used, so the constructors, the set-image overrides, genericProperties and the tint
 * setters all call it first. Draw failures are logged and reported, then rethrown or swallowed
 * depending on debug mode and a remote switch.
 */
package com.bilibili.lib.image2.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes

import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.R
import com.bilibili.lib.image2.bean.ImageTintableCallback
import com.bilibili.lib.image2.common.helper.GrayHelper
import com.bilibili.lib.image2.common.helper.ImageTintHelper
import com.bilibili.lib.image2.common.helper.RoundingParamsHelper
import com.bilibili.lib.image2.fresco.FrescoImageViewImpl
import com.bilibili.lib.image2.tracker.ImageTracker
import com.bilibili.magicasakura.widgets.Tintable
import com.facebook.drawee.view.AspectRatioMeasure

@SuppressLint("AppCompatCustomView")
open class BiliImageView : InnerInsulateImageView, Tintable {

    internal lateinit var roundingParamsHelper: RoundingParamsHelper
        private set
    private val tintHelper = ImageTintHelper(this)
    private lateinit var graHelper: GrayHelper

    /**
     * Width-to-height ratio that onMeasure hands to AspectRatioMeasure; 0 leaves measuring to
     * ImageView. Setting the value it already holds skips requestLayout.
     */
    var aspectRatio = 0f
        set(value) {
            if (value == field) return

            field = value
            requestLayout()
        }
    private var initialized = false
    private lateinit var imageViewImpl: IImageView
    private var legacyVisibilityHandlingEnabled = false
    private var tintableCallback: ImageTintableCallback? = null
    /**
     * Set by applyAttributes from the noLimitSide attribute: 0 for "width", 1 for "height", and it
     * stays -1 when the attribute is absent or holds any other string.
     */
    var limitOptions = -1
        private set
    private val measureSpec = AspectRatioMeasure.Spec()
    /**
     * Set through setHostUrl; draw puts it into its error log and report.
     */
    internal var hostUrl: String = ""

    companion object {
        /**
         * Copied into a view's legacyVisibilityHandlingEnabled only when that view initializes, so
         * changing it affects only views initialized afterwards.
         */
        private var sGlobalLegacyVisibilityHandlingEnabled = false

        @JvmStatic
        fun setGlobalLegacyVisibilityHandlingEnabled(legacy: Boolean) {
            sGlobalLegacyVisibilityHandlingEnabled = legacy
        }

    }

    /**
     * The initialized guard makes this run once per view, so constructors and setters can each
     * call it whichever runs first. It creates the Fresco-backed delegate and binds it to this
     * view, then builds the rounding and gray helpers.
     */
    private fun initImageView(context: Context) {
        if (initialized) {
            return
        }

        initialized = true
        imageViewImpl = FrescoImageViewImpl(context)
        imageViewImpl.setHost(this)
        imageViewImpl.init()

        roundingParamsHelper = RoundingParamsHelper()
        graHelper = GrayHelper()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns the default color of an XML imageTint list into a color filter on this view.
            imageTintList?.defaultColor?.let { setColorFilter(it) }
        }

        // Legacy visibility sync needs both the global switch and a target SDK of N or higher;
        // setLegacyVisibilityHandlingEnabled can override the result later.
        legacyVisibilityHandlingEnabled = sGlobalLegacyVisibilityHandlingEnabled
                && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N
    }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Full and temporary attach take the same path: drawable visibility is synced first, then
        // the delegate is told it is attached.
        updateVisibility()
        imageViewImpl.onAttach()
    }

    final override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        updateVisibility()
        imageViewImpl.onAttach()
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Full and temporary detach both sync visibility, then call onDetach on the delegate.
        updateVisibility()
        imageViewImpl.onDetach()
    }

    final override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        updateVisibility()
        imageViewImpl.onDetach()
    }

    /**
     * 启用旧版可见性处理时，将 drawable 的可见性与本 View 的可见性同步。
     */
    private fun updateVisibility() {
        if (legacyVisibilityHandlingEnabled) drawable?.setVisible(visibility == View.VISIBLE, false)
    }

    @CallSuper
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateVisibility()
    }

    final override fun setImageDrawable(drawable: Drawable?) {
        initImageView(context)
        // The delegate returns true when it has taken the drawable. Otherwise rounding is reset
        // with null and the plain ImageView sets it. The other three set-image overrides follow
        // the same rule.
        if (!imageViewImpl.setImageDrawable(drawable)) {
            roundingParamsHelper.setRoundCorner(this, null)
            super.setImageDrawable(drawable)
        }
    }

    final override fun setImageResource(resId: Int) {
        initImageView(context)
        if (!imageViewImpl.setImageResource(resId)) {
            roundingParamsHelper.setRoundCorner(this, null)
            super.setImageResource(resId)
        }
    }

    final override fun setImageURI(uri: Uri?) {
        initImageView(context)
        if (!imageViewImpl.setImageURI(uri)) {
            roundingParamsHelper.setRoundCorner(this, null)
            super.setImageURI(uri)
        }
    }

    final override fun setImageBitmap(bm: Bitmap?) {
        initImageView(context)
        if (!imageViewImpl.setImageBitmap(bm)) {
            roundingParamsHelper.setRoundCorner(this, null)
            super.setImageBitmap(bm)
        }
    }

    override fun toString(): String {
        return if (initialized) {
            // Once initialized, the delegate's tag names this view in logs.
            imageViewImpl.tag()
        } else {
            "BiliImageView"
        }
    }

    val genericProperties: IGenericProperties
        get() {
            initImageView(context)
            return imageViewImpl.genericProperties
        }

    final override fun tint() {
        // Order: the delegate's day-night tint, then the caller's callback, then tintHelper.
        imageViewImpl.dayNightTint()
        tintableCallback?.tint()
        tintHelper.tint()
    }

    open fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Reads only noLimitSide from the BiliImageView styleable. Subclasses may override this to
        // read more attributes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BiliImageView, defStyleAttr, defStyleRes)
        val noLimitSide = R.styleable.BiliImageView_noLimitSide
        if (typedArray.hasValue(noLimitSide)) {
            when (typedArray.getString(noLimitSide) ?: "") {
                "width" -> {
                    limitOptions = 0
                }
                "height" -> {
                    limitOptions = 1
                }
            }
        }
        typedArray.recycle()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        //注意：这里必须先调用 initImageView 后，再去设置 xml 中对应的属性值
        initImageView(context)
        // Hands the XML attributes to the delegate before applyAttributes reads noLimitSide.
        imageViewImpl.inflate(context,attrs)
        applyAttributes(attrs,defStyleAttr,0)
        alpha
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        //注意：这里必须先调用 initImageView 后，再去设置 xml 中对应的属性值
        initImageView(context)
        imageViewImpl.inflate(context,attrs)
        applyAttributes(attrs,defStyleAttr,defStyleRes)
    }

    fun resetImageTint() {
        initImageView(context)
        tintHelper.resetColorFilter()
    }

    @JvmOverloads
    fun setImageTint(@ColorRes colorResId: Int, mode: PorterDuff.Mode? = null) {
        initImageView(context)
        tintHelper.setColorFilter(colorResId, mode)
    }

    fun setHostUrl(url: String) {
        hostUrl = url
    }

    fun setLegacyVisibilityHandlingEnabled(enabled: Boolean) {
        legacyVisibilityHandlingEnabled = enabled
    }

    fun setTintableCallback(callback: ImageTintableCallback?) {
        tintableCallback = callback
    }

    protected fun disableRoundingParamsHelper() {
        roundingParamsHelper.setDisable(true);
    }

    /**
     * Puts a drawable straight into the platform ImageView, skipping both the delegate and the
     * rounding reset that setImageDrawable performs.
     */
    internal fun setSuperImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
    }


    @CallSuper
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureSpec.width = widthMeasureSpec
        measureSpec.height = heightMeasureSpec
        // With aspectRatio 2, an exact width spec of 400, no padding and a layout height of
        // wrap_content or 0, AspectRatioMeasure rewrites the height spec to exactly 200. With
        // aspectRatio 0 both specs pass through unchanged.
        AspectRatioMeasure.updateMeasureSpec(measureSpec, aspectRatio, getLayoutParams(), paddingLeft + paddingRight, paddingTop + paddingBottom)
        super.onMeasure(measureSpec.width, measureSpec.height)
    }

    @CallSuper
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forwards the size change to the rounding helper after the platform has recorded the new
        // size.
        roundingParamsHelper.onSizeChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The delegate sees the event first. When it consumes the event, ImageView's own touch
        // handling is skipped.
        return imageViewImpl.onTouchEvent(event) || super.onTouchEvent(event)
    }

    internal fun getGrapHelper(): GrayHelper = graHelper


    internal fun getImageImpl(): IImageView = imageViewImpl

    @CallSuper
    override fun draw(canvas: Canvas) {
       try {
           // Clipping comes first, then an optional offscreen layer saved with the gray helper's
           // paint. Everything super.draw paints is composited through that paint when the layer
           // is restored.
           roundingParamsHelper.drawClipPathIfNeed(canvas, width, height)
           var count = 0
           if (graHelper.isNeedGray()) {
               count = canvas.saveLayer(null, graHelper.getPaint(), Canvas.ALL_SAVE_FLAG)
           }
           super.draw(canvas)
           // saveLayer returns a save count of at least 1, so count stays 0 only when no layer was
           // saved and nothing needs restoring.
           if (count > 0) {
               canvas.restoreToCount(count)
           }
       } catch (e: Throwable) {
           // Logging and reporting run in their own try, so a failure there cannot replace the
           // original draw error.
           try {
               val context = context.toString()
               val lastUrl = hostUrl
               val id = id
               ImageLog.e("Draw", "cache error! context = $context, lastUrl = $lastUrl, id = $id}", e)
               ImageTracker.reportImageRecycleError(mapOf(
                   "context" to context,
                   "url" to lastUrl,
                   "id" to id.toString(),
                   "error_msg" to e.message,
                   "error_stack" to e.stackTrace.contentToString(),
               ))
               // A remote switch, off by default, adds one log line for each ancestor view.
               if (ConfigManager.ab2().getWithDefault("ff_imageview_recycle_find_view", false)) {
                   findView(this);
               }
           } catch (e1: Throwable) {
               ImageLog.e("Draw", "log error", e1)
           }
           // The error is rethrown in debug builds or when the remote switch allows it, which it
           // does by default. Otherwise draw returns with the error swallowed.
           if (BiliImageInitializationConfig.imageConfig.isDebug ||
                   ConfigManager.ab2().getWithDefault("ff_imageview_recycle_throw_exception", true)) {
               throw e;
           }
       }
    }

    /**
     * Walks up the parents, logging each ancestor and its id. It stops at the first parent that is
     * not a View, such as the root of the hierarchy.
     */
    fun findView(view: View) {
        var parent = view.parent
        if (parent != null && parent is View) {
            ImageLog.e("Draw", "parent is " + parent + ", id = " + parent.id);
            findView(parent)
        }
    }
}
