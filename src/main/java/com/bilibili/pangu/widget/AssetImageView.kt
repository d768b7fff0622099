/*
 * Shows a remote image inside a rounded CardView and picks one of two child views from the layout
 * size. A fixed-size layout loads through BiliImageLoader into a BiliImageView. A wrap_content
 * width or height loads a drawable into a plain ImageView whose bounds can follow the image.
 * setLayoutParams picks the Mode and swaps the child, so load and the attach callbacks must run
 * after it because mode is lateinit. In adaptive mode the last request is remembered, its
 * resources are released on detach and reloaded on attach, and an animated drawable starts or
 * stops with visibility.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.bean.BiliAnimatedDrawable
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ImageLoadingListener
import com.bilibili.lib.image2.bean.ScaleType
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.support.acquireDrawableWithDataSource
import com.bilibili.pangu.support.usePanguStyle

class AssetImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Built lazily on first use, so it reads displayMode as init left it; changing displayMode
     * after the view exists has no effect on it.
     */
    private val biliImageView: BiliImageView by lazy {
        BiliImageView(context).apply {
            genericProperties.setPlaceholderImage(
                R.drawable.ic_asset_thumbnail_placeholder,
                ScaleType.FIT_CENTER
            )
            genericProperties.actualImageScaleType = if (displayMode == DISPLAY_MODE_CENTER_CROP) {
                ScaleType.CENTER_CROP
            } else {
                ScaleType.FIT_CENTER
            }
            genericProperties.setFailureImage(
                R.drawable.ic_asset_thumbnail_failure,
                ScaleType.FIT_CENTER
            )
        }
    }

    /**
     * adjustViewBounds lets a wrap_content dimension follow the drawable's aspect ratio;
     * displayMode is read once, as for biliImageView.
     */
    private val imageView: ImageView by lazy {
        ImageView(context).apply {
            adjustViewBounds = true
            scaleType = if (displayMode == DISPLAY_MODE_CENTER_CROP) {
                ImageView.ScaleType.CENTER_CROP
            } else {
                ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    /**
     * Arguments of the last adaptive-mode load, replayed by reloadAdaptive when the view comes
     * back.
     */
    private var request: Request? = null
    /**
     * True from the moment an adaptive load is issued until releaseImage, so attach and
     * finish-temporary-detach do not start a second load.
     */
    private var loadStarted = false
    /**
     * dataSource, drawableHolder and animatedDrawable belong to the current adaptive load and are
     * closed or stopped only in releaseImage.
     */
    private var dataSource: ImageDataSource<DrawableHolder>? = null
    private var drawableHolder: DrawableHolder? = null
    private var animatedDrawable: BiliAnimatedDrawable? = null
    /**
     * Assigned only in setLayoutParams; reading it earlier, in load or an attach callback, throws.
     */
    private lateinit var mode: Mode
    private var animate = true
    /**
     * 0 means fit-center and 1 means center-crop, taken from XML; any other value falls back to
     * fit-center scaling.
     */
    internal var displayMode = DISPLAY_MODE_FIT_CENTER

    /**
     * Without XML attributes, the card keeps its default radius and background and fade-in stays
     * enabled; elevation is zeroed in every case.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.AssetImageView
            )
            val corners =
                typedArray.getDimension(R.styleable.AssetImageView_imageRadius, 0f)
            // Falls back to the CR_F7F7F7 color resource when the attribute is absent.
            val backgroundColor =
                typedArray.getColor(
                    R.styleable.AssetImageView_imageBackground,
                    ContextCompat.getColor(context, R.color.CR_F7F7F7)
                )
            animate =
                typedArray.getBoolean(R.styleable.AssetImageView_imageFadeIn, true)
            displayMode = typedArray.getInt(R.styleable.AssetImageView_imageDisplayMode, DISPLAY_MODE_FIT_CENTER)
            setRadius(corners)
            setCardBackgroundColor(backgroundColor)
            typedArray.recycle()
        }
        cardElevation = 0f
    }

    /**
     * Acts only in adaptive mode with no load in flight. It replays the stored request through
     * load, which releases anything still held before loading.
     */
    private fun reloadAdaptive() {
        if (mode != Mode.ADAPTION) {
            return
        }
        if (loadStarted) {
            return
        }
        this.request?.let {
            load(url = it.url, width = it.width, height = it.height, onFailed = it.onFailed)
        }
    }

    /**
     * In FIX mode nothing is released here; BiliImageView handles its own image.
     */
    private fun releaseAdaptive() {
        if (mode != Mode.ADAPTION) {
            return
        }
        releaseImage()
    }

    /**
     * The placeholder is set first so the ImageView stops drawing the drawable before the holder
     * behind it is closed; clearing loadStarted at the end allows reloadAdaptive to load again.
     */
    private fun releaseImage() {
        imageView.setImageResource(R.drawable.ic_asset_thumbnail_placeholder)
        animatedDrawable?.stop()
        drawableHolder?.close()
        dataSource?.result?.close()
        dataSource?.close()
        animatedDrawable = null
        drawableHolder = null
        dataSource = null
        loadStarted = false
    }


    /**
     * 当图像控件宽度/高度设置为wrap_content时，
     * 不使用[BiliImageView]，改为加载到普通ImageView中
     */
    fun load(
        url: String? = null,
        width: Int? = null,
        height: Int? = null,
        onFailed: (() -> Unit)? = null
    ) {
        when (mode) {
            Mode.FIX -> {
                // Animated images autoplay and loop endlessly only when fade-in is on; size
                // overrides and the failure listener are added only for non-null arguments.
                BiliImageLoader.with(context).url(url).usePanguStyle()
                    .apply {
                        if (animate) {
                            enableAnimate(true, true)
                                .enableAutoPlayAnimation(true, true)
                                .animationPlayEndlessLoop(true)
                        } else {
                            enableAnimate(false, true)
                                .enableAutoPlayAnimation(false, true)
                        }
                    }
                    .apply {
                        width?.let {
                            overrideWidth(it)
                        }
                    }
                    .apply {
                        height?.let {
                            overrideHeight(it)
                        }
                    }
                    .apply {
                        onFailed?.let {
                            imageLoadingListener(object : ImageLoadingListener {
                                override fun onImageLoadFailed(throwable: Throwable) {
                                    onFailed.invoke()
                                }
                            })
                        }
                    }
                    .into(biliImageView)
            }

            Mode.ADAPTION -> {
                // Frees the previous load's resources first, so calling load again with a new URL
                // does not keep the old drawable open.
                releaseImage()
                // Stored even for a null url, so a reattach replays the same request.
                request = Request(
                    url = url,
                    width = width,
                    height = height,
                    onFailed = onFailed
                )
                if (url != null) {
                    imageView.setImageResource(R.drawable.ic_asset_thumbnail_placeholder)
                    // Missing width or height is passed as 0.
                    dataSource = acquireDrawableWithDataSource(
                        view = imageView,
                        url = url,
                        width = width ?: 0,
                        height = height ?: 0,
                        animatable = animate,
                        onSuccess = {
                            it.result?.let { result ->
                                drawableHolder = result
                                val drawable = result.get()
                                imageView.setImageDrawable(drawable)
                                // Only animated drawables are kept, so onVisibilityChanged and
                                // releaseImage can start and stop them; static images leave this
                                // null.
                                animatedDrawable = drawable as? BiliAnimatedDrawable
                                animatedDrawable?.start()
                            }
                        },
                        onFailed = {
                            imageView.setImageResource(R.drawable.ic_asset_thumbnail_failure)
                            onFailed?.invoke()
                        }
                    )
                    // Set right after the request is issued, before success or failure is known.
                    loadStarted = true
                } else {
                    // A null url shows the failure image without calling onFailed and leaves
                    // loadStarted false, so every reattach replays it.
                    imageView.setImageResource(R.drawable.ic_asset_thumbnail_failure)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reloadAdaptive()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAdaptive()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        reloadAdaptive()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        releaseAdaptive()
    }

    /**
     * Does not call super. Because FIX mode never sets animatedDrawable, this affects only
     * adaptive-mode animations; changedView may be this view or an ancestor.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            animatedDrawable?.start()
        } else {
            animatedDrawable?.stop()
        }
    }

    /**
     * 外部对宽度/高度的修改会在[Mode.FIX]
     * [Mode.ADAPTION] 中做选择
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        // After super, layoutParams holds params. For example, width MATCH_PARENT with height
        // WRAP_CONTENT gives ADAPTION, and 200 by 120 gives FIX.
        super.setLayoutParams(params)
        mode = if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
            || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            Mode.ADAPTION
        } else {
            Mode.FIX
        }

        when (mode) {
            Mode.FIX -> {
                // Only one child is present at a time; -1 is MATCH_PARENT for both dimensions.
                removeAllViews()
                addView(biliImageView, -1, -1)
            }

            Mode.ADAPTION -> {
                removeAllViews()
                addView(imageView, -1, -1)
                // Shows the placeholder immediately, before any load call.
                imageView.setImageResource(R.drawable.ic_asset_thumbnail_placeholder)
            }
        }
    }

    private enum class Mode {
        FIX, ADAPTION
    }

    /**
     * Immutable snapshot of load arguments, held in request for replay after reattach.
     */
    private class Request(
        val url: String?,
        val width: Int?,
        val height: Int?,
        val onFailed: (() -> Unit)?
    )

    companion object {
        private const val DISPLAY_MODE_FIT_CENTER = 0
        private const val DISPLAY_MODE_CENTER_CROP = 1
    }
}
