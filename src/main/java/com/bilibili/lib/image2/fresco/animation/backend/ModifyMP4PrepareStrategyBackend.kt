/*
 * Wraps an animation backend and, at construction, reaches through reflection into the Fresco
 * bitmap backend underneath it to detect MP4-decoded animations. For those it replaces the frame
 * preparation strategy with a fixed-number strategy built with zero. The init block unwraps
 * delegate layers, reads the renderer and its animated drawable backend through private fields,
 * and checks the decoded image class with MP4ImageDecoder. Field handles are cached in the
 * companion and reused by later instances. Any reflection failure is logged and reported, and the
 * wrapper still delegates normally.
 */
package com.bilibili.lib.image2.fresco.animation.backend

import android.net.Uri
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.fresco.decode.mp4.MP4ImageDecoder
import com.bilibili.lib.image2.tracker.ImageTracker
import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend
import com.facebook.fresco.animation.bitmap.preparation.FixedNumberBitmapFramePreparationStrategy
import java.lang.reflect.Field

/**
 * MP4数据源时，对BitmapFramePreparationStrategy 进行修改，改变帧预取策略
 */
internal class ModifyMP4PrepareStrategyBackend<T : AnimationBackend>(
    backend: T,
    private val uri: Uri?
) : AnimationBackendDelegate<T>(backend) {

    /**
     * Set only when the strategy was swapped; clear() reads it to decide whether to log.
     */
    private var mp4StrategyApplied = false

    init {
        try {
            // Starts from the wrapped backend itself, so if that is already a
            // BitmapAnimationBackend the loop is skipped and the cast below still finds it.
            var next: AnimationBackend? = backend
            //逐层解开代理找BitmapAnimationBackend
            while (next is AnimationBackendDelegate<*>) {
                next = next.animationBackend
                // Stops at the first BitmapAnimationBackend; otherwise it unwraps until it reaches
                // a non-delegate, which the safe cast below turns into null.
                if (next is BitmapAnimationBackend) {
                    break
                }
            }
            val findAnimationBackend = next as? BitmapAnimationBackend
            if (findAnimationBackend != null) {
                //获取animationBackend 的bitmapRender
                if (renderField == null) {
                    // The lookup uses the runtime class, and getDeclaredField does not search
                    // superclasses, so a subclass of BitmapAnimationBackend throws here and ends
                    // up in the catch.
                    renderField = findAnimationBackend.javaClass.getDeclaredField("mBitmapFrameRenderer")
                        .apply { isAccessible = true }
                }
                renderField?.get(findAnimationBackend)?.run {
                    //获取bitmapRender 的 mAnimatedDrawableBackend
                    if (animatedBackendField == null) {
                        animatedBackendField = javaClass.getDeclaredField("mAnimatedDrawableBackend")
                            .apply { isAccessible = true }
                    }
                    (animatedBackendField?.get(this) as? com.facebook.imagepipeline.animated.base.AnimatedDrawableBackend)?.run {
                        //获取AnimatedImage的真实数据
                        val result = animatedImageResult?.image
                        if (MP4ImageDecoder.checkMP4ImageResult(result?.javaClass)) {
                            //是MP4数据就修改frame prepare strategy
                            mp4StrategyApplied = true
                            //find the frame preparation strategy field of BitmapAnimationBackend
                            if (strategyField == null) {
                                strategyField = BitmapAnimationBackend::class.java
                                    .getDeclaredField("mBitmapFramePreparationStrategy")
                                    .apply { isAccessible = true }
                            }
                            // The argument 0 is the number of frames this strategy prepares ahead,
                            // which replaces whatever strategy the backend was built with.
                            strategyField?.set(
                                findAnimationBackend,
                                FixedNumberBitmapFramePreparationStrategy(0)
                            )
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Because Throwable is caught, a missing field, a failed access or any other error
            // never escapes the constructor; the backend then runs unmodified.
            ImageLog.e(TAG, e.message ?: "ModifyMP4PrepareStrategyBackend reflect error")
            ImageTracker.reportMP4PrepareStrategyReflectFail()
        }
    }

    override fun clear() {
        super.clear()
        if (mp4StrategyApplied) {
            ImageLog.i(TAG, "animate frame cache is clear : ${uri?.toString() ?: "null"}")
        }
    }

    companion object {
        private const val TAG = "ModifyMP4PrepareStrategyBackend"
        /**
         * These are shared by all instances and filled on first use, so later wrappers skip the
         * lookups.
         */
        var renderField: Field? = null
        var animatedBackendField: Field? = null
        var strategyField: Field? = null
    }
}
