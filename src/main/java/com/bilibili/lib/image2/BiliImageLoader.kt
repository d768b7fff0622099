package com.bilibili.lib.image2

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.image2.common.ImageRequestFactory

object BiliImageLoader {

    /**
     * A failure while clearing the pipeline is only printed, so the optional GC below still runs.
     */
    fun clearMemoryCaches() {
        try {
            ImageRequestFactory.getImagePipeline().clearMemoryCaches()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // System.gc() only requests a collection, and only when the dynamic switcher enables it.
        if (BiliImageInitializationConfig.imageConfig.dynamicSwithcher.isEnableGcByClearingMemoryCaches()) {
            System.gc()
        }
    }

    /**
     * Any failure while clearing the disk cache is swallowed; callers get no signal.
     */
    fun clearDiskCaches() {
        try {
            ImageRequestFactory.getImagePipeline().clearDiskCaches()
        } catch (e: Exception) {
            // ignore ex
        }
    }

    fun resume() {
        // Unlike the cache-clearing calls, pause, resume and isPaused do not catch pipeline
        // exceptions.
        ImageRequestFactory.getImagePipeline().resume()
    }

    fun pause() {
        ImageRequestFactory.getImagePipeline().pause()
    }

    fun isPaused(): Boolean {
        return ImageRequestFactory.getImagePipeline().isPaused()
    }

    fun isEnableCategory():Boolean {
        // The A/B default is true, so a missing key counts as enabled. "== true" turns a null
        // result into false.
        return ConfigManager.ab().get("ff_imgload_new_category", true) == true
    }

    fun isEnableAuthorSpace():Boolean {
        return ConfigManager.ab().get("ff_imgload_new_author_space", true) == true
    }

    /**
     * Start a new image request. The provided lifecycle will be used to control when the request starts
     * and stops. The provided Application Context will be used to determine required Resources.
     *
     * **注意：**constraints builders are not currently supported for images loaded with an Application Context.
     *
     *   e.g. 在splashActivity 展示类似开屏广告的特殊场景，可以尝试用Application ctx + MockLifecycle 来执行请求
     */
    fun acquire(context: Context, lifecycle: Lifecycle): ImageMeasureBuilder {
        return ImageMeasureBuilder(context, lifecycle)
    }

    /**
     * Start a new image request. The provided lifecycle will be used to control when the request starts
     * and stops. The provided Application Context will be used to determine required Resources.
     *
     * **注意：**constraints builders are not currently supported for images loaded with an Application Context.
     *
     * e.g. 在splashActivity 展示类似开屏广告的特殊场景，可以尝试用Application ctx + MockLifecycle 来执行请求
     */
    fun acquire(activity: FragmentActivity): ImageMeasureBuilder {
        // Only the application context is passed on; the activity contributes just its lifecycle.
        return acquire(activity.applicationContext,activity.lifecycle)
    }

    /**
     * Start a new image request. The provided lifecycle will be used to control when the request starts
     * and stops. The provided Application Context will be used to determine required Resources.
     *
     * **注意：**constraints builders are not currently supported for images loaded with an Application Context.
     *
     *  e.g. 在splashActivity 展示类似开屏广告的特殊场景，可以尝试用Application ctx + MockLifecycle 来执行请求
     */
    fun acquire(fragment: Fragment): ImageMeasureBuilder {
        // requireActivity() throws IllegalStateException if the fragment is not attached, so call
        // this only while attached.
        return acquire(fragment.requireActivity().applicationContext, fragment.lifecycle)
    }

    /**
     * Start a new image request. The lifecycle is looked up from the view's context.
     */
    fun acquire(view: View): ImageMeasureBuilder {
        val ctx = view.context
        // lifecycle(ctx) can return null when no LifecycleOwner wraps the view's context and the
        // global lifecycle is disabled. The null is caught later by checkLifecycle at submit.
        return ImageMeasureBuilder(ctx, lifecycle(ctx))
    }


    /**
     * Start a new image request.The given context will be used to check the loader exists and not destroyed
     *
     * **注意：**
     * 1. This method should only be used when the pipelined image request is only for loading image binary or bitmap,
     * not for directly display in the view
     *
     * 2、用自定义的Lifecycle 尽可能让操作在可控范围内，如果是Application ctx 来执行请求，有可能会引发请求泄漏的问题
     *
     * @param context The context used to acquire the loader.
     */
    fun acquireDownloadOnly(context: Context, lifecycle: Lifecycle): ImageDownloadOnlyTypeBuilder {
        return ImageDownloadOnlyTypeBuilder(context, lifecycle)
    }

    /**
     * Return a request builder for preloading image cache.The given context will be used to check the loader exists and not destroyed
     *
     * **注意：**
     * 1. This method should only be used when the pipelined image request is only for loading image binary or bitmap,
     * not for directly display in the view
     *
     * 2、用自定义的Lifecycle 尽可能让操作在可控范围内，如果是Application ctx 来执行请求，有可能会引发请求泄漏的问题
     *
     * @param context The context used to acquire the loader.
     */
    fun acquirePreloadOnly(context: Context, lifecycle: Lifecycle): ImagePreloadTypeBuilder {
        return ImagePreloadTypeBuilder(context,lifecycle)
    }

    /**
     * 统一用 acquire 代替
     */
    fun with(context: Context): ImageRequestBuilder {
        return with(lifecycle(context))
    }

    /**
     * 统一用 acquire 代替
     */
    fun with(activity: FragmentActivity): ImageRequestBuilder {
        return with(activity.lifecycle)
    }

    /**
     * 统一用 acquire 代替
     *
     * @see acquire
     */
    fun with(fragment: Fragment): ImageRequestBuilder {
        return with(fragment.lifecycle)
    }

    /**
     * 统一用 acquire 代替
     *
     * @see acquire
     */
    fun with(lifecycle: Lifecycle?): ImageRequestBuilder {
        // Null is accepted here; it is not rejected at build time.
        return ImageRequestBuilder(lifecycle)
    }

    /**
     * This defaults to true, so the global mock lifecycle is used only when config explicitly sets
     * this key to false.
     */
    internal fun disableGlobalLifecycle(): Boolean = ConfigManager.ab().get("ff_imgload_disable_global_Lifecycle",true) == true

    internal fun isEnablePlaceholderOptimizeDensity(): Boolean {
        return ConfigManager.ab().get("ff_imgload_optimize_density", true) == true
    }

    internal fun isEnableWeakRefInImageLoadingListener(): Boolean {
        return ConfigManager.ab().get("ff_imgload_weakref_imageloading_listener", true) == true
    }

    internal fun isEnableLifecycleAtLeastInitialized(): Boolean {
        return ConfigManager.ab().get("ff_imgload_lifecycle_initialized", true) == true
    }

    internal fun isEnableFilterBitmapAboveP(): Boolean {
        return ConfigManager.ab().get("ff_imgload_filter_bitmap", true) == true
    }

    internal fun isEnableGifRoundParams(): Boolean {
        return ConfigManager.ab().get("ff_imgload_gif_rounding_params", true) == true
    }

    internal fun isEnableWrapContentViewCompat(): Boolean {
        return ConfigManager.ab().get("ff_imgload_compat_view_wrap_content", true) == true
    }

    internal fun isEnableWrapContentUrlCompat(): Boolean {
        return ConfigManager.ab().get("ff_imgload_compat_url_wrap_content", true) == true
    }

    internal fun isEnableFirstAvailableCacheOnly(): Boolean {
        return ConfigManager.ab().get("ff_imgload_first_available_changed", true) == true
    }

    internal fun isEnableCheckViewIdBySizeDeterminer(): Boolean {
        // This uses isHitFF instead of an A/B lookup with a default, so its value when the key is
        // absent may differ from the flags above.
        return ConfigManager.isHitFF("ff_imgload_check_view_id")
    }

    /**
     * Config samplers are returned as raw strings, or null when absent; callers parse them.
     */
    internal fun getWrapContentCompatSampler(): String? {
        return ConfigManager.config().get("imageload.ff_imgload_compat_wrap_content_sample")
    }

    internal fun getDownloadOnlyWaitTimeMilliseconds(): String? {
        return ConfigManager.config().get("imageload.ff_downloadonly_wait_time_milliseconds")
    }

    internal fun getEmptyLifecycleSampler(): String? {
        return ConfigManager.config().get("imageload.ff_empty_lifecycle_sampler")
    }

    internal fun getSoLoderCompatSampler(): String? {
        return ConfigManager.config().get("imageload.ff_soloader_compat_sampler")
    }

    internal fun getMP4PrepareStrategyReflectFailSampler(): String? {
        return ConfigManager.config().get("imageload.ff_mp4_reflect_fail_sampler")
    }

    /**
     * "!= false" treats an absent (null) value as enabled; only an explicit false turns these
     * thumbnail controllers off.
     */
    internal fun isEnableNewLegacyThumbSizeController():Boolean {
        return ConfigManager.ab().get("imageload.ff_new_legacy_thumb_size_controller") != false
    }
    internal fun isEnableNewDefaultThumbnailSizeController():Boolean {
        return ConfigManager.ab().get("imageload.ff_new_default_thumbnail_size_controller") != false
    }
    internal fun isEnableNewLimitMaxThumbnailSizeController():Boolean {
        return ConfigManager.ab().get("imageload.ff_enable_pegasus_image_new_banner_size_controller") != false
    }


    fun isEnableGif2MP4Style():Boolean {
        return ConfigManager.ab().get("ff_imgload_gif2mp4_enable",true) == true
    }
}
