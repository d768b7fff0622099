@file:JvmName("FrescoInitializers")

package com.bilibili.lib.image2.fresco

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.image.FrescoExecutorSupplier
import com.bilibili.lib.image.FrescoImageLoaderNetworkFetcher
import com.bilibili.lib.image.ImageHelper
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.SoLoaderCompat
import com.bilibili.lib.image2.common.cache.EmptyDiskCacheStorage
import com.bilibili.lib.image2.fresco.decode.webp.StaticWebpImageDecoder
import com.facebook.cache.disk.b_2
import com.facebook.common.memory.MemoryTrimType
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.core.h_2
import com.facebook.imagepipeline.memory.u_2
import com.facebook.imagepipeline.memory.v_2
import com.facebook.soloader.SoLoader
import i2.e_2
import java.io.File
import k3.q_2
import l2.d_2
import tv.danmaku.android.util.CpuUtils

private const val IMAGE_PIPELINE_CACHE_DIR = "ImagePipeLine"
private const val SMALL_IMAGE_PIPELINE_CACHE_DIR = "SmallImagePipeLine"


/**
 * Builds the Fresco pipeline config from the two Bili configs, then starts either the normal or
 * the compat path. customInit runs only after that start has returned.
 */
@Suppress("DEPRECATION")
fun frescoInit(
    context: Context,
    biliImageConfig: BiliImageInitializationConfig.BiliImageConfig,
    biliFrescoConfig: BiliImageInitializationConfig.BiliFrescoConfig,
    normalInit: Boolean = true,
) {
    val poolFactory =
        v_2(
            u_2.m().m()
        )

    val networkConfig = FrescoImageLoaderNetworkFetcher.FetcherConfig(
        biliImageConfig.networkFetcherInterceptor
    )
    val dynamicSwitcher = biliImageConfig.dynamicSwithcher
    networkConfig.connectTimeoutBySecond = dynamicSwitcher.imageConnectTimeout
    networkConfig.readTimeoutBySecond = dynamicSwitcher.imageReadTimeout
    networkConfig.networkInterceptor = biliImageConfig.networkInterceptor
    val fetcher = FrescoImageLoaderNetworkFetcher.getInstance(networkConfig)
    // When the "thread_control" switch is on (the default is true), the executor thread count is
    // capped at 4. Otherwise poolFactory.d() is used as is.
    val builder: h_2.b_2 = h_2
        .E(context)
        .M(fetcher)
        .G(true)
        .N(poolFactory)
        .D()
        .n(true)
        .H(
            FrescoExecutorSupplier(
                if (ConfigManager.ab().get("thread_control", true)) Math.min(
                    4,
                    poolFactory.d()
                ) else poolFactory.d() ))


    // Prefers the external cache dir and falls back to the internal cacheDir when it is null or
    // the lookup throws. Both disk caches below share this root.
    val supplier = e_2<File> {
        var cache: File? = null
        try {
            cache = context.applicationContext.externalCacheDir
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (cache == null) context.applicationContext.cacheDir else cache
    }

    // A null strategy uses the defaults below. Without enableMemoryCacheCustomConfig, the builder
    // keeps its own memory cache settings.
    with(biliFrescoConfig.memoryCacheStrategy ?: getDefaultMemoryCacheStrategy()) {
        if (this.enableMemoryCacheCustomConfig) {
            //内存缓存设置
            builder.E(object : e_2<q_2> {
                override fun get(): q_2 {
                    return q_2(
                        memoryCacheSize(), maxCacheNums(),
                        Integer.MAX_VALUE, Integer.MAX_VALUE,
                        maxSingleCacheSize()
                    )
                }

                private fun maxCacheNums(): Int {
                    val nums = getMaxMemoryCacheNums
                    // Non-positive values fall back to 128 entries, the same as the default
                    // strategy.
                    return if (nums <= 0) 128 else nums
                }

                private fun memorySizeDivisor(): Int {
                    val divisor: Int = getMaxMemorySizeDivisor
                    return if (divisor <= 0) 4 else divisor
                }

                // memoryClass is in MB. Example: 256 MB gives 268435456 bytes, and with divisor 4
                // the cache is 64 MB. Below 32 MB the cache is 8 MB, and from 32 up to 64 MB it is
                // 16 MB.
                private fun memoryCacheSize(): Int {
                    val memoryClass =
                        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
                    val maxMemory = Math.min(memoryClass * 1024 * 1024, Int.MAX_VALUE)

                    var cacheSize = 16 * 1024 * 1024
                    if (maxMemory < 32 * 1024 * 1024) {
                        cacheSize = 8 * 1024 * 1024
                    } else if (maxMemory >= 64 * 1024 * 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        cacheSize = maxMemory / memorySizeDivisor()
                    }
                    return cacheSize
                }

                private fun maxSingleCacheSize(): Int {
                    val size = getMaxSingleMemoryCacheSize
                    // Non-positive values fall back to 5 MB.
                    return if (size <= 0) 5 * 1024 * 1024 else size
                }
            })
        }
    }

    // The three tiers are byte limits for normal, low and very low disk space. The defaults are
    // 200 MB, 60 MB and 20 MB.
    with(biliFrescoConfig.maxDiskCacheSizeStrategy ?: getDefaultMaxDiskCacheSizeStrategy()) {
        val diskCacheConfig = b_2
            .m(context)
            .o(supplier)
            .n(IMAGE_PIPELINE_CACHE_DIR)
            .p(this.getNormalSize)
            .q(this.getLowSize)
            .r(this.getVerylLwSize)
            .m()
        builder.K(diskCacheConfig)
    }

    // A separate directory name keeps the small-image cache apart from the main cache under the
    // same root.
    with(biliFrescoConfig.maxSmallDiskCacheSizeStrategy ?: getDefaultMaxSmallDiskCacheSizeStrategy()) {
        val smallDiskCacheConfig = b_2
            .m(context)
            .o(supplier)
            .n(SMALL_IMAGE_PIPELINE_CACHE_DIR)
            .p(this.getNormalSize)
            .q(this.getLowSize)
            .r(this.getVerylLwSize)
            .m()
        builder.O(smallDiskCacheConfig)
    }

    with(d_2.b()) {
        // Memory trim events are routed to onMemoryTrim through this registry.
        this.a { type -> onMemoryTrim(type) }
        builder.L(this)
    }

    val imageDecoderBuilder = n3.b_2.c()
    imageDecoderBuilder.c(
        ImageHelper.HeifFormat.HEIF,
        ImageHelper.HeifFormat.checker(),
        ImageHelper.HeifFormat.decoder()
    )

    // Only on Android 9, when CpuUtils.checkCpu fails, are the four formats below decoded by
    // StaticWebpImageDecoder.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && !CpuUtils.checkCpu(
            Foundation.instance().app
        )
    ) {
        imageDecoderBuilder
            .e(f3.b_2.h, StaticWebpImageDecoder)
            .e(f3.b_2.i, StaticWebpImageDecoder)
            .e(f3.b_2.f, StaticWebpImageDecoder)
            .e(f3.b_2.g, StaticWebpImageDecoder)
    }

    //extends image formats
    biliImageConfig.imageDecoderList?.forEach { decoderInfo ->
        imageDecoderBuilder.c(
            decoderInfo.imageFormat,
            decoderInfo.checker(),
            decoderInfo.decoder()
        )
    }

    builder.J(imageDecoderBuilder.d())

    // false selects the compat path, which has no disk storage and reflective drawee setup.
    if (normalInit) {
        frescoInit(context, builder)
    } else {
        frescoInitCompat(context, builder)
    }

    biliFrescoConfig.customInit?.invoke()
}

/**
 * Reduce memory pressure as much as possible
 * */
private fun onMemoryTrim(type: MemoryTrimType?) {
    // A null trim type throws here.
    val suggestedTrimRatio = type!!.suggestedTrimRatio

    // Matching is by trim ratio. Any type that shares a ratio with these three clears all memory
    // caches, and other types do nothing.
    if (MemoryTrimType.OnCloseToDalvikHeapLimit.suggestedTrimRatio == suggestedTrimRatio
        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.suggestedTrimRatio == suggestedTrimRatio
        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.suggestedTrimRatio == suggestedTrimRatio
    ) {
        BiliImageLoader.clearMemoryCaches()
    }
}



/**
 * Installs EmptyDiskCacheStorage, loads native libraries through ReLinker, and starts the pipeline
 * before the drawee. Any error is rethrown as a RuntimeException that carries only the message.
 */
private fun frescoInitCompat(
    context: Context,
    builder: h_2.b_2
): h_2 {
    ImageLog.i("FrescoInitializers", "compat mode")
    val config: h_2
    try {
        config = builder
            .I(com.facebook.imagepipeline.core.b_2 { EmptyDiskCacheStorage() })
            .F(false)
            .C()


        SoLoader.n { symbol ->  // 指定 linker
            if (symbol != null) com.getkeepsafe.relinker.c_2.b(symbol)
        }

        // The pipeline factory must be initialized before initializeDrawee runs.
        ImagePipelineFactory.initialize(config)

        // initializeDrawee is not public, so it is reached by reflection and passed a null drawee
        // config.
        val method = Fresco::class.java.getDeclaredMethod(
            "initializeDrawee",
            Context::class.java,
            com.facebook.drawee.backends.pipeline.b_2::class.java
        )

        method.isAccessible = true
        method.invoke(null, context, null)

        SoLoaderCompat.reportCompatMode()
    } catch (e: Throwable) {
        throw RuntimeException("Fresco compat init failed\n" + e.message)
    }
    return config
}

/**
 * Byte values: 200 MB, 60 MB and 20 MB.
 */
private fun getDefaultMaxDiskCacheSizeStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MaxDiskCacheSizeStrategy {
        override val getNormalSize: Long
            get() = 209715200L

        override val getLowSize: Long
            get() = 62914560L

        override val getVerylLwSize: Long
            get() = 20971520L
    }

/**
 * Byte values: 20 MB, 10 MB and 5 MB.
 */
private fun getDefaultMaxSmallDiskCacheSizeStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MaxSmallDiskCacheSizeStrategy {

        override val getNormalSize: Long
            get() = 20971520L

        override val getLowSize: Long
            get() = 10485760L

        override val getVerylLwSize: Long
            get() = 5242880L
    }

/**
 * These match the fallbacks used for non-positive values in the memory cache setup.
 */
private fun getDefaultMemoryCacheStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MemoryCacheStrategy {

        override val getMaxMemoryCacheNums: Int
            get() = 128

        override val getMaxSingleMemoryCacheSize: Int
            get() = 5 * 1024 * 1024

        override val getMaxMemorySizeDivisor: Int
            get() = 4

    }

private fun frescoInit(
    context: Context,
    builder: h_2.b_2
): h_2 {
    val config = builder.C()

    Fresco.initialize(
        context,
        config
    )

    return config
}
