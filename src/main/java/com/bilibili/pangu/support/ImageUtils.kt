/*
 * Loads images through BiliImageLoader with callback wrappers, and provides bitmap transforms:
 * blur, centre crop, rounding and scaling. The ImageMeasureBuilder extensions all lead into
 * acquireDrawableWithDataSource. That function picks the size mode, applies the pangu thumbnail
 * style, submits the request and subscribes the callbacks. Blurring shares one lazily created
 * RenderScript context.
 */
package com.bilibili.pangu.support

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.bilibili.lib.foundation.FoundationAlias
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.DrawableAcquireRequestBuilder
import com.bilibili.lib.image2.ImageMeasureBuilder
import com.bilibili.lib.image2.ImageRequestBuilder
import com.bilibili.lib.image2.bean.BaseImageDataSubscriber
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils

/**
 * Thumbnail styling name used for pangu images
 */
const val BFS_IMAGE_STYLE = "common-pangu"

/**
 * Forwards every argument unchanged to the builder from BiliImageLoader.acquire for the activity.
 */
fun acquireBitmap(
    activity: FragmentActivity,
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    onSuccess: (Bitmap) -> Unit,
    onFailed: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> {
    return BiliImageLoader.acquire(activity).acquireBitmap(url, width, height, useRaw, onSuccess, onFailed)
}

fun acquireDrawable(
    view: View,
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    animatable: Boolean = true,
    onSuccess: (Drawable) -> Unit,
    onFailed: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> {
    return BiliImageLoader.acquire(view).acquireDrawable(url, width, height, useRaw, animatable, onSuccess, onFailed)
}

/**
 * Unlike acquireDrawable, onSuccess receives the whole data source rather than the drawable, and
 * an onCancel callback is passed through.
 */
fun acquireDrawableWithDataSource(
    view: View,
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    animatable: Boolean = true,
    onSuccess: (ImageDataSource<DrawableHolder>) -> Unit,
    onFailed: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> {
    return BiliImageLoader.acquire(view).acquireDrawableWithDataSource(
        url = url,
        width = width,
        height = height,
        useRaw = useRaw,
        animatable = animatable,
        onSuccess = onSuccess,
        onFailed = onFailed,
        onCancel = onCancel
    )
}

/**
 * Returns a new ARGB_8888 bitmap of the same size; the radius goes straight to
 * ScriptIntrinsicBlur, which accepts values above 0 up to 25.
 */
fun Bitmap.blur(radius: Float): Bitmap {
    // The U8_4 blur needs ARGB_8888, so any other config is blurred from an ARGB_8888 copy and the
    // receiver is left as it is.
    val source = when (config) {
        Bitmap.Config.ARGB_8888 -> this
        else -> copy(Bitmap.Config.ARGB_8888, false)
    }
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val input = Allocation.createFromBitmap(renderScript, source)
    val bufInput = Allocation.createTyped(renderScript, input.type)
    val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    blurScript.setRadius(radius)
    blurScript.setInput(input)
    blurScript.forEach(bufInput)
    bufInput.copyTo(output)
    return output
}

fun Bitmap.clipCenter(): Bitmap {
    // Crops the longer side around the centre: 300x200 gives x offset (300-200)/2 = 50 and a
    // 200x200 result; a square bitmap is returned as is, not copied.
    if (width == height) return this
    return if (width > height) {
        Bitmap.createBitmap(this, (width - height) / 2, 0, height, height)
    } else {
        Bitmap.createBitmap(this, 0, (height - width) / 2, width, width)
    }
}

fun Bitmap.round(): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.isAntiAlias = true
    val rect = RectF(0.0F, 0.0F, width.toFloat(), height.toFloat())
    // Corner radii of half the width and height make the mask an ellipse, a circle for square
    // input such as clipCenter output.
    canvas.drawRoundRect(rect, (width / 2).toFloat(), (height / 2).toFloat(), paint)
    // SRC_IN keeps the bitmap's pixels only where the mask already painted, so the area outside
    // the ellipse stays transparent.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0.0F, 0.0F, paint)
    return output
}

fun Bitmap.scale(ratio: Float): Bitmap {
    val matrix = Matrix()
    matrix.postScale(ratio, ratio)
    // filter = true smooths the resample; ratio 0.5 on a 200x100 bitmap yields 100x50.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Drawable.toBitmap(): Bitmap {
    // A BitmapDrawable hands back its own bitmap, so later changes to the result also show in the
    // drawable.
    if (this is BitmapDrawable) {
        return bitmap
    }
    val width = intrinsicWidth
    val height = intrinsicHeight
    // Non-opaque drawables need the alpha channel of ARGB_8888; opaque ones fit in RGB_565 at half
    // the memory.
    val bitmap = Bitmap.createBitmap(
        width,
        height,
        if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    )
    val canvas = Canvas(bitmap)
    // Resets the drawable's own bounds to its intrinsic size so draw fills the whole bitmap; the
    // caller's bounds are not restored.
    setBounds(0, 0, width, height)
    draw(canvas)
    return bitmap
}

/**
 * Created on the first blur from FoundationAlias.getFapp() and then shared by every later blur
 * call.
 */
private val renderScript by lazy { RenderScript.create(FoundationAlias.getFapp()) }

/**
 * Styling strategy that rewrites thumbnail URLs with BFS_IMAGE_STYLE; the
 * DrawableAcquireRequestBuilder twin does the same for drawable requests.
 */
fun ImageRequestBuilder.usePanguStyle(): ImageRequestBuilder = thumbnailUrlTransformStrategy(
    ThumbUrlTransformStrategyUtils.stylingStrategy(BFS_IMAGE_STYLE)
)


/** ImageMeasureBuilder START */
fun ImageMeasureBuilder.acquireDrawable(
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    animatable: Boolean = true,
    onSuccess: (Drawable) -> Unit,
    onFailed: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> = acquireDrawableWithDataSource(
    url = url,
    width = width,
    height = height,
    useRaw = useRaw,
    animatable = animatable,
    onSuccess = {
        val holder = it.result
        val drawable = holder?.get()
        if (drawable != null) {
            // A result with no holder or an empty holder counts as failure, so each new result
            // triggers one of onSuccess or onFailed.
            onSuccess(drawable)
        } else {
            onFailed?.invoke()
        }
    },
    onFailed = onFailed
)

fun ImageMeasureBuilder.acquireDrawableWithDataSource(
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    animatable: Boolean = true,
    onSuccess: (ImageDataSource<DrawableHolder>) -> Unit,
    onFailed: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> {
    // useRaw wins over sizes; only when both sizes are 0 or less is the origin used, otherwise
    // with(width, height) gets them even if one is 0.
    val builder: DrawableAcquireRequestBuilder = when {
        useRaw -> this.useRaw()
        width <= 0 && height <= 0 -> useOrigin()
        else -> with(width, height)
    }.asDrawable()
    if (animatable) builder.enableAnimatable(Int.MAX_VALUE, true)
    // when runs only its first match: width 0 and height 120 gives noLimitWidth, and width 0 with
    // height 0 also gets only noLimitWidth.
    when {
        width <= 0 -> builder.noLimitWidth()
        height <= 0 -> builder.noLimitHeight()
    }
    // apply subscribes to the submitted data source and returns that same source, so callers can
    // keep hold of the request.
    return builder.usePanguStyle()
        .url(url)
        .submit()
        .apply {
            subscribe(object : BaseImageDataSubscriber<DrawableHolder>() {
                override fun onNewResultImpl(dataSource: ImageDataSource<DrawableHolder>?) {
                    if (dataSource != null) {
                        onSuccess(dataSource)
                    } else {
                        onFailed?.invoke()
                    }
                }

                override fun onFailureImpl(dataSource: ImageDataSource<DrawableHolder>?) {
                    onFailed?.invoke()
                }

                // Cancellation goes only to onCancel, never to onFailed, so callers of
                // acquireDrawable, which passes no onCancel, hear nothing on cancel.
                override fun onCancellation(dataSource: ImageDataSource<DrawableHolder>?) {
                    onCancel?.invoke()
                }
            })
        }
}
/** ImageMeasureBuilder END */


/** DrawableAcquireRequestBuilder START */
fun DrawableAcquireRequestBuilder.usePanguStyle(): DrawableAcquireRequestBuilder = thumbnailUrlTransformStrategy(
    ThumbUrlTransformStrategyUtils.stylingStrategy(BFS_IMAGE_STYLE)
)
/** DrawableAcquireRequestBuilder END */


/** Bitmap START */
fun acquireBitmap(
    view: View,
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    onSuccess: (Bitmap) -> Unit,
    onFailed: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> = acquireDrawable(
    view = view,
    url = url,
    width = width,
    height = height,
    useRaw = useRaw,
    animatable = false,
    onSuccess = { onSuccess(it.toBitmap()) },
    onFailed = onFailed
)

/**
 * animatable is forced off so a still drawable arrives, then toBitmap converts it, sharing the
 * bitmap when the drawable is a BitmapDrawable.
 */
fun ImageMeasureBuilder.acquireBitmap(
    url: String,
    width: Int = 0,
    height: Int = 0,
    useRaw: Boolean = false,
    onSuccess: (Bitmap) -> Unit,
    onFailed: (() -> Unit)? = null
): ImageDataSource<DrawableHolder> = acquireDrawable(
    url = url,
    width = width,
    height = height,
    useRaw = useRaw,
    animatable = false,
    onSuccess = { onSuccess(it.toBitmap()) },
    onFailed = onFailed
)
/** Bitmap END */
