/*
 * Builds a Fresco image pipeline configuration from the app's image settings, then starts Fresco
 * in one of two ways: normally, or in a compat mode that turns off disk caching and loads native
 * libraries through ReLinker. frescoInit puts everything on one ImagePipelineConfig.Builder and
 * calls build only once it is all set: the network fetcher, the executor thread count, memory
 * cache params, two disk caches sharing one base-directory supplier, a trim registry and the
 * decoder capabilities. The default strategy objects at the end supply any sizes that the caller's
 * BiliFrescoConfig leaves null. System trim events pass through the registry object to the
 * pipeline's trimmables and to onMemoryTrim, which clears the loader's memory caches.
 */
@file:JvmName("FrescoInitializers")

package com.bilibili.lib.image2.fresco

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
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
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimType
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.soloader.SoLoader
import com.facebook.common.internal.Supplier
import java.io.File
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry
import java.util.concurrent.CopyOnWriteArraySet
import tv.danmaku.android.util.CpuUtils

/**
 * Subdirectory names under the supplier's base directory; these two names keep the main disk cache
 * and the small-image disk cache apart.
 */
private const val IMAGE_PIPELINE_CACHE_DIR = "ImagePipeLine"
private const val SMALL_IMAGE_PIPELINE_CACHE_DIR = "SmallImagePipeLine"


/**
 * Every setting goes onto one builder, then Fresco is initialized, and customInit runs last, so it
 * runs only after Fresco is ready. normalInit set to true uses Fresco.initialize; false uses the
 * compat path, which throws RuntimeException on any failure.
 */
@Suppress("DEPRECATION")
fun frescoInit(
    context: Context,
    biliImageConfig: BiliImageInitializationConfig.BiliImageConfig,
    biliFrescoConfig: BiliImageInitializationConfig.BiliFrescoConfig,
    normalInit: Boolean = true,
) {
    // The pool config uses all defaults; the same poolFactory also supplies
    // flexByteArrayPoolMaxNumThreads for the executor below.
    val poolFactory =
        PoolFactory(
            PoolConfig.newBuilder().build()
        )

    val networkConfig = FrescoImageLoaderNetworkFetcher.FetcherConfig(
        biliImageConfig.networkFetcherInterceptor
    )
    // Both timeouts are taken from the dynamic switcher at the moment of this call.
    val dynamicSwitcher = biliImageConfig.dynamicSwithcher
    networkConfig.connectTimeoutBySecond = dynamicSwitcher.imageConnectTimeout
    networkConfig.readTimeoutBySecond = dynamicSwitcher.imageReadTimeout
    networkConfig.networkInterceptor = biliImageConfig.networkInterceptor
    val fetcher = FrescoImageLoaderNetworkFetcher.getInstance(networkConfig)
    // When the "thread_control" switch is on (the default is true), the executor thread count is
    // capped at 4. Otherwise poolFactory.flexByteArrayPoolMaxNumThreads is used as is.
    val builder: ImagePipelineConfig.Builder = ImagePipelineConfig
        .newBuilder(context)
        .setNetworkFetcher(fetcher)
        .setDownsampleEnabled(true)
        .setPoolFactory(poolFactory)
        .experiment()
        .setNativeCodeDisabled(true)
        .setExecutorSupplier(
            FrescoExecutorSupplier(
                if (ConfigManager.ab().get("thread_control", true) == true) Math.min(
                    4,
                    poolFactory.flexByteArrayPoolMaxNumThreads
                ) else poolFactory.flexByteArrayPoolMaxNumThreads ))


    // Resolves the disk cache base directory lazily. The external cache dir is preferred; if
    // reading it throws, or it is null (for example when external storage is not mounted), the
    // internal cacheDir is used. Both disk caches share this supplier.
    val supplier = Supplier<File> {
        var cache: File? = null
        try {
            cache = context.applicationContext.externalCacheDir
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (cache == null) context.applicationContext.cacheDir else cache
    }

    // A caller-provided strategy is used if there is one; otherwise the defaults below apply (128
    // entries, 5 MiB per entry, divisor 4). Custom bitmap cache params are set only when
    // getEnableMemoryCacheCustomConfig returns true.
    with(biliFrescoConfig.memoryCacheStrategy ?: getDefaultMemoryCacheStrategy()) {
        if (this.getEnableMemoryCacheCustomConfig()) {
            //内存缓存设置
            builder.setBitmapMemoryCacheParamsSupplier(object : Supplier<MemoryCacheParams> {
                override fun get(): MemoryCacheParams {
                    // Arguments in MemoryCacheParams order: total size, max entry count, eviction
                    // queue size and eviction queue entries (both left unlimited at
                    // Integer.MAX_VALUE), and the max size of one entry.
                    return MemoryCacheParams(
                        memoryCacheSize(), maxCacheNums(),
                        Integer.MAX_VALUE, Integer.MAX_VALUE,
                        maxSingleCacheSize()
                    )
                }

                // A zero or negative count from the strategy falls back to 128; the divisor and
                // the single-entry size below fall back the same way, to 4 and 5 MiB.
                private fun maxCacheNums(): Int {
                    val nums = getGetMaxMemoryCacheNums()
                    return if (nums <= 0) 128 else nums
                }

                private fun memorySizeDivisor(): Int {
                    val divisor: Int = getGetMaxMemorySizeDivisor()
                    return if (divisor <= 0) 4 else divisor
                }

                // The size follows the app's memory class, which is in MiB. Below 32 MiB the cache
                // is 8 MiB. From 32 up to 64 MiB it stays 16 MiB. From 64 MiB up it is the heap
                // size divided by the divisor. Example: memoryClass 256 gives 268435456 bytes, and
                // dividing by 4 gives 67108864 (64 MiB); memoryClass 48 gives 16 MiB.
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
                    val size = getGetMaxSingleMemoryCacheSize()
                    return if (size <= 0) 5 * 1024 * 1024 else size
                }
            })
        }
    }

    // Byte limits for normal, low and very low disk space; the defaults are 200 MiB, 60 MiB and 20
    // MiB.
    with(biliFrescoConfig.maxDiskCacheSizeStrategy ?: getDefaultMaxDiskCacheSizeStrategy()) {
        val diskCacheConfig = DiskCacheConfig
            .newBuilder(context)
            .setBaseDirectoryPathSupplier(supplier)
            .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
            .setMaxCacheSize(this.getNormalSize)
            .setMaxCacheSizeOnLowDiskSpace(this.getLowSize)
            .setMaxCacheSizeOnVeryLowDiskSpace(this.getVerylLwSize)
            .build()
        builder.setMainDiskCacheConfig(diskCacheConfig)
    }

    // Same supplier as the main cache but its own directory, with defaults of 20 MiB, 10 MiB and 5
    // MiB.
    with(biliFrescoConfig.maxSmallDiskCacheSizeStrategy ?: getDefaultMaxSmallDiskCacheSizeStrategy()) {
        val smallDiskCacheConfig = DiskCacheConfig
            .newBuilder(context)
            .setBaseDirectoryPathSupplier(supplier)
            .setBaseDirectoryName(SMALL_IMAGE_PIPELINE_CACHE_DIR)
            .setMaxCacheSize(this.getNormalSize)
            .setMaxCacheSizeOnLowDiskSpace(this.getLowSize)
            .setMaxCacheSizeOnVeryLowDiskSpace(this.getVerylLwSize)
            .build()
        builder.setSmallImageDiskCacheConfig(smallDiskCacheConfig)
    }

    // One anonymous object is both Fresco's trim registry and an Android ComponentCallbacks2, so
    // it can turn system trim levels into Fresco trim types itself.
    with(object : MemoryTrimmableRegistry, ComponentCallbacks2 {
        // CopyOnWriteArraySet lets trimmables be registered while onTrimMemory is iterating, and
        // it ignores duplicate registrations.
        private val trimmables = CopyOnWriteArraySet<MemoryTrimmable>()
        override fun registerMemoryTrimmable(trimmable: MemoryTrimmable) { trimmables.add(trimmable) }
        override fun unregisterMemoryTrimmable(trimmable: MemoryTrimmable) { trimmables.remove(trimmable) }
        // Levels at or above TRIM_MEMORY_BACKGROUND (background, moderate, complete) map to the
        // background type. RUNNING_CRITICAL and RUNNING_LOW map to the two foreground types. Every
        // other level, such as RUNNING_MODERATE or UI_HIDDEN, returns without trimming.
        override fun onTrimMemory(level: Int) {
            // The system's low-memory levels, in the foreground and in the background.
            val type = when {
                level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                else -> return
            }
            trimmables.forEach { it.trim(type) }
        }
        // onLowMemory is ignored, so only onTrimMemory drives trimming.
        override fun onLowMemory() = Unit
        override fun onConfigurationChanged(newConfig: Configuration) = Unit
    }) {
        // The system's trim events reach onMemoryTrim and the pipeline's caches through this
        // registry.
        context.applicationContext.registerComponentCallbacks(this)
        // Registered before the builder receives the registry, so it comes first in the
        // insertion-ordered set and is trimmed before anything added later.
        this.registerMemoryTrimmable { type -> onMemoryTrim(type) }
        builder.setMemoryTrimmableRegistry(this)
    }

    // HEIF support is added first, then the WebP overrides and the caller's extra formats; the
    // decoder config is built only after all of them are added.
    val imageDecoderBuilder = com.facebook.imagepipeline.decoder.ImageDecoderConfig.newBuilder()
    imageDecoderBuilder.addDecodingCapability(
        ImageHelper.HeifFormat.HEIF,
        ImageHelper.HeifFormat.checker(),
        ImageHelper.HeifFormat.decoder()
    )

    // Only on API 28 (P), and only when CpuUtils.checkCpu returns false for the app, are all four
    // WebP variants decoded with StaticWebpImageDecoder instead of the default decoder.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && !CpuUtils.checkCpu(
            Foundation.instance().app
        )
    ) {
        imageDecoderBuilder
            .overrideDecoder(com.facebook.imageformat.DefaultImageFormats.WEBP_SIMPLE, StaticWebpImageDecoder)
            .overrideDecoder(com.facebook.imageformat.DefaultImageFormats.WEBP_LOSSLESS, StaticWebpImageDecoder)
            .overrideDecoder(com.facebook.imageformat.DefaultImageFormats.WEBP_EXTENDED, StaticWebpImageDecoder)
            .overrideDecoder(com.facebook.imageformat.DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA, StaticWebpImageDecoder)
    }

    //extends image formats
    biliImageConfig.imageDecoderList?.forEach { decoderInfo ->
        imageDecoderBuilder.addDecodingCapability(
            decoderInfo.imageFormat,
            decoderInfo.checker(),
            decoderInfo.decoder()
        )
    }

    builder.setImageDecoderConfig(imageDecoderBuilder.build())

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
    // The !! throws NullPointerException for a null type. The check compares trim ratios rather
    // than types, so any trim type whose suggestedTrimRatio equals one of these three also clears
    // all memory caches.
    val suggestedTrimRatio = type!!.suggestedTrimRatio

    if (MemoryTrimType.OnCloseToDalvikHeapLimit.suggestedTrimRatio == suggestedTrimRatio
        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.suggestedTrimRatio == suggestedTrimRatio
        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.suggestedTrimRatio == suggestedTrimRatio
    ) {
        BiliImageLoader.clearMemoryCaches()
    }
}



/**
 * Disk caching is switched off twice, through an empty storage factory and through
 * setDiskCacheEnabled(false). Native libraries load through ReLinker, the pipeline factory is
 * initialized directly, and the drawee side is set up by reflection. Any Throwable is rethrown as
 * a RuntimeException that carries only the original message.
 */
private fun frescoInitCompat(
    context: Context,
    builder: ImagePipelineConfig.Builder
): ImagePipelineConfig {
    ImageLog.i("FrescoInitializers", "compat mode")
    val config: ImagePipelineConfig
    try {
        config = builder
            .setFileCacheFactory(com.facebook.imagepipeline.core.DiskStorageCacheFactory { EmptyDiskCacheStorage() })
            .setDiskCacheEnabled(false)
            .build()


        // Null symbols are skipped; every other library name goes to ReLinker with this context.
        SoLoader.setSystemLoadLibraryWrapper { symbol ->  // 指定 linker
            if (symbol != null) com.getkeepsafe.relinker.ReLinker.loadLibrary(context, symbol)
        }

        ImagePipelineFactory.initialize(config)

        // Calls Fresco's private initializeDrawee(Context, DraweeConfig) with a null config, and
        // only after the pipeline factory is initialized above. If that method's signature
        // changes, getDeclaredMethod throws, and the catch turns that into the RuntimeException.
        val method = Fresco::class.java.getDeclaredMethod(
            "initializeDrawee",
            Context::class.java,
            com.facebook.drawee.backends.pipeline.DraweeConfig::class.java
        )

        method.isAccessible = true
        method.invoke(null, context, null)

        SoLoaderCompat.INSTANCE.reportCompatMode()
    } catch (e: Throwable) {
        throw RuntimeException("Fresco compat init failed\n" + e.message)
    }
    return config
}

private fun getDefaultMaxDiskCacheSizeStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MaxDiskCacheSizeStrategy {
        override val getNormalSize: Long
            get() = 209715200L

        override val getLowSize: Long
            get() = 62914560L

        override val getVerylLwSize: Long
            get() = 20971520L
    }

private fun getDefaultMaxSmallDiskCacheSizeStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MaxSmallDiskCacheSizeStrategy {

        override val getNormalSize: Long
            get() = 20971520L

        override val getLowSize: Long
            get() = 10485760L

        override val getVerylLwSize: Long
            get() = 5242880L
    }

private fun getDefaultMemoryCacheStrategy() =
    object : BiliImageInitializationConfig.BiliFrescoConfig.MemoryCacheStrategy {

        override fun getGetMaxMemoryCacheNums() = 128

        override fun getGetMaxSingleMemoryCacheSize() = 5 * 1024 * 1024

        override fun getGetMaxMemorySizeDivisor() = 4

    }

/**
 * Builds the config and passes it to Fresco.initialize. The call in the public frescoInit resolves
 * to this overload because its second argument is a builder.
 */
private fun frescoInit(
    context: Context,
    builder: ImagePipelineConfig.Builder
): ImagePipelineConfig {
    val config = builder.build()

    Fresco.initialize(
        context,
        config
    )

    return config
}
