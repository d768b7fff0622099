/*
 * Holds the shared playback state and video surface handling for a player, while starting,
 * releasing and validating the player are left to subclasses. A TextureView listener from
 * createSurfaceListener passes each available surface texture to transformSurfaceAndSet. That
 * method records the texture size, asks notifyVideoTransform for a scaling matrix, and then gives
 * a new Surface to setVideoSurface with either the scaled size or the raw size. The matrix comes
 * from the video size when it is known, otherwise from defaultVideoRatio, and it is shaped by
 * videoScaleType. The state flags and the video size are plain vars that subclasses or callers
 * write, and resetState returns them to idle.
 */
package cn.solrirex.lib.common.player.player.base

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.annotation.CallSuper

import cn.solrirex.lib.framework.player.connection.BasePlayerConnection
import cn.solrirex.lib.utils.RectsKt.centerCrop
import cn.solrirex.lib.utils.RectsKt.centerInside
import cn.solrirex.lib.utils.RectsKt.fitStart
import cn.solrirex.lib.utils.RectsKt.getScaleX
import cn.solrirex.lib.utils.RectsKt.getScaleY
import cn.solrirex.lib.utils.RectsKt.getValues
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog

import kotlinx.coroutines.CoroutineScope

/**
 * Delegates CoroutineScope to the given scope, so coroutines launched from a subclass run in that
 * scope and end when it is cancelled.
 */
abstract class BasePlayer(
    private val scope: CoroutineScope,
) : CoroutineScope by scope {

    protected abstract val tag: String

    protected abstract fun initPlayer()

    /**
     * 初始化加载
     */
    abstract fun play()

    /**
     * 释放资源
     */
    abstract fun release()

    /**
     * The base getter returns null, which makes notifyVideoTransform return null at once, so
     * transforms happen only when a subclass overrides this with a callback.
     */
    open val onVideoTransform: ((transform: Matrix, videoScale: Float) -> Unit)?
        get() = null

    var originUrl: String? = null
        protected set

    var playingUrl: String? = null
        protected set

    /**
     * This is the Surface last accepted by setVideoSurface, and it is released there as soon as a
     * different surface replaces it.
     */
    protected var mLastSurface: Surface? = null

    protected var mLastWidth: Int = 0

    protected var mLastHeight: Int = 0

    /**
     * Use when transmit by by [TextureView].
     *
     * [videoSurfaceTexture] will be null when [TextureView.SurfaceTextureListener.onSurfaceTextureDestroyed] is called,
     * and it will be available again when [TextureView.SurfaceTextureListener.onSurfaceTextureAvailable] is called.
     */
    var videoSurfaceTexture: SurfaceTexture? = null

    var videoSurfaceWidth: Int = 0

    var videoSurfaceHeight: Int = 0

    /**
     * Ratio of the raw video width to the scaled surface width.
     */
    protected var videoScale: Float = 1f

    /**
     * The surface size after the transform's scale factors is written only by
     * notifyVideoTransform, and resetState does not clear it.
     */
    protected var scaledSurfaceWidth: Int = 0

    protected var scaledSurfaceHeight: Int = 0

    /**
     * When both dimensions are positive, the raw video size takes precedence over
     * defaultVideoRatio in notifyVideoTransform, and resetState sets both back to 0.
     */
    protected var videoWidth: Int = 0

    protected var videoHeight: Int = 0

    protected fun notifyVideoTransform(): Matrix? {
        if (videoSurfaceWidth <= 0 || videoSurfaceHeight <= 0 || onVideoTransform == null) {
            return null
        }
        // For a 1920x1080 video the ratio is about 1.78 and the flag is true. Before any size is
        // known, the ratio falls back to defaultVideoRatio and the flag is false.
        val (videoRatio, transformByVideoSize) =
            if (videoWidth > 0 && videoHeight > 0) {
                Pair(videoWidth.toFloat() / videoHeight.toFloat(), true)
            } else {
                Pair(defaultVideoRatio, false)
            }
        // If there is no video size and defaultVideoRatio is null, the transform stays null, so
        // neither the scaled sizes nor the callback are updated.
        val transform = videoRatio?.let {
            transformVideo(
                videoRatio = it,
                surfaceWidth = videoSurfaceWidth,
                surfaceHeight = videoSurfaceHeight,
            )
        }
        printLog(
            Log.INFO, tag,
            "notifyVideoTransform, " +
                "transformByVideoSize: ${transformByVideoSize}, " +
                "defaultVideoRatio: $defaultVideoRatio, " +
                "transform: ${transform?.toShortString()}"
        )
        // The scale factors are read from the matrix values. For a 1000x600 surface with scaleX
        // 1.5, the scaled width is 1500, and a 1920-wide video then gives videoScale 1.28. toInt
        // truncates any fraction, and videoScale keeps its old value when the ratio came from
        // defaultVideoRatio.
        transform?.let { getValues(it) }?.let { values ->
            scaledSurfaceWidth = (videoSurfaceWidth * getScaleX(values)).toInt()
            scaledSurfaceHeight = (videoSurfaceHeight * getScaleY(values)).toInt()
            if (transformByVideoSize) {
                videoScale = videoWidth.toFloat() / scaledSurfaceWidth.toFloat()
            }
            onVideoTransform?.invoke(transform, videoScale)
        }
        return transform
    }

    /**
     * Default video ratio when video metadata is not loaded yet.
     */
    var defaultVideoRatio: Float? = null
        set(value) {
            field = value
            printLog(Log.INFO, tag, "Set defaultVideoRatio: $value.")
        }

    var releaseWhenSurfaceDestroyed = false

    // 1: center crop, 2: center inside, 3: fit start
    open var videoScaleType: Int = 1

    abstract var videoScalingMode: Int

    var isPlaying: Boolean = false

    var isBuffering: Boolean = false
        protected set

    var isReady: Boolean = false

    var isIdle: Boolean = true

    var isCompletion: Boolean = false

    var isPreparing: Boolean = false

    var isStopping: Boolean = false

    abstract fun isPlayerInvalid(reset: Boolean = true): Boolean

    fun isPlayingOrBuffering(): Boolean {
        return isPlaying || isBuffering
    }

    fun isPreparingOrReady(): Boolean {
        return isPreparing || isReady
    }

    /**
     * Overrides must call super. Only the flags, the video size and videoScale are reset, while
     * the urls, the surfaces and the scaled sizes keep their values.
     */
    @CallSuper
    protected open fun resetState() {
        printLog(Log.INFO, tag, "resetState")
        isReady = false
        isCompletion = false
        isIdle = true
        isPlaying = false
        isBuffering = false
        isPreparing = false
        isStopping = false
        videoWidth = 0
        videoHeight = 0
        videoScale = 1f
    }

    /**
     * Returns false without changing anything when both the surface and the size equal the last
     * call. Otherwise it releases the previous Surface if the new one differs, stores the new one,
     * and returns true.
     */
    open fun setVideoSurface(surface: Surface?, width: Int, height: Int): Boolean {
        printLog(
            Log.INFO, tag,
            "setVideoSurface, surface: $surface, width: $width, height: $height"
        )
        if (surface == mLastSurface && width == mLastWidth && height == mLastHeight) {
            printLog(Log.INFO, tag, "The surface and size is equals to the old, return.")
            return false
        }
        if (surface != mLastSurface) {
            mLastSurface?.also {
                printLog(Log.INFO, tag, "The surface is not equals to the old surface, release.")
                it.release()
            }
            mLastSurface = surface
        }
        mLastWidth = width
        mLastHeight = height
        return true
    }

    /**
     * A videoScaleType of 1, 2 or 3 selects centerCrop, centerInside or fitStart. Any other value
     * yields null, which makes notifyVideoTransform skip the callback and transformSurfaceAndSet
     * fall back to the raw view size.
     */
    protected open fun transformVideo(videoRatio: Float, surfaceWidth: Int, surfaceHeight: Int): Matrix? {
        return when (videoScaleType) {
            1 -> {
                centerCrop(
                    videoRatio,
                    surfaceWidth,
                    surfaceHeight,
                )
            }
            2 -> {
                centerInside(
                    videoRatio,
                    surfaceWidth,
                    surfaceHeight,
                )
            }
            3 -> {
                fitStart(
                    videoRatio,
                    surfaceWidth,
                    surfaceHeight,
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * The texture and its size are stored before the transform is computed because
     * notifyVideoTransform reads them from these fields.
     */
    fun transformSurface(surface: SurfaceTexture, width: Int, height: Int): Matrix? {
        videoSurfaceTexture = surface
        videoSurfaceWidth = width
        videoSurfaceHeight = height
        return notifyVideoTransform()
    }

    /**
     * Wraps the texture in a new Surface on every call. With a transform the player gets the
     * scaled size, and without one it gets the view size.
     */
    fun transformSurfaceAndSet(surface: SurfaceTexture, width: Int, height: Int) {
        if (transformSurface(surface, width, height) != null) {
            setVideoSurface(Surface(surface), scaledSurfaceWidth, scaledSurfaceHeight)
        } else {
            setVideoSurface(Surface(surface), width, height)
        }
    }

    abstract val playConnection: BasePlayerConnection

    fun createSurfaceListener(): TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            printLog(
                Log.INFO, tag,
                "onSurfaceTextureAvailable, surface: $surface, width: $width, height: $height"
            )
            transformSurfaceAndSet(surface, width, height)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            printLog(
                Log.INFO, tag,
                "onSurfaceTextureSizeChanged, surface: $surface, width: $width, height: $height"
            )
        }

        // Releases the player first when releaseWhenSurfaceDestroyed is set. It then clears the
        // texture and passes a null surface, which releases the Surface that setVideoSurface held.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            printLog(Log.INFO, tag, "onSurfaceTextureDestroyed, surface: $surface")
            if (releaseWhenSurfaceDestroyed) {
                release()
            }
            videoSurfaceTexture = null
            setVideoSurface(null, 0, 0)
            return true // release the TextureView internal surface texture.
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            logISample(tag, 1f / 100) { "onSurfaceTextureUpdated, surface: $surface" }
        }
    }

}
