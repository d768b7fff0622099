/*
 * Holds the image library's process-wide setup in a singleton. `prepare` initializes
 * SoLoaderCompat, and `init` then stores the context, resolves an image config and a Fresco config
 * (substituting defaults for nulls), installs the log delegate and runs Fresco initialization with
 * SoLoaderCompat's success report. `init` reads that report at call time, so whether `prepare` ran
 * first decides what Fresco initialization receives. `imageConfig` and `frescoConfig` are
 * lateinit, so `checkMP4DecodeCondition` and any other reader throw
 * UninitializedPropertyAccessException until `init` has finished. Both nested config classes can
 * be assembled through builders that store suppliers and resolve them only in `build`.
 */
package com.bilibili.lib.image2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import com.bilibili.lib.image2.bean.Supplier
import com.bilibili.lib.image2.common.thumbnail.ImageUrlTransformationImpl
import com.bilibili.lib.image2.fresco.frescoInit
import com.bilibili.lib.image2.initialize.strategy.MP4FrescoDecoderStrategy
import okhttp3.Interceptor

/**
 * The object keeps a Context in a static field, which lint reports as a possible leak; the
 * annotation silences that check. Passing an application context, as init's doc allows, avoids
 * holding an Activity for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
object BiliImageInitializationConfig {


    /**
     * Stays null until init runs; the private setter means only init writes it.
     */
    internal var context: Context? = null
        private set

    /**
     * Reading this before init completes throws UninitializedPropertyAccessException.
     */
    internal lateinit var imageConfig: BiliImageConfig
        private set

    /**
     * Fresco 初始化配置
     */
    internal lateinit var frescoConfig: BiliFrescoConfig
        /**
         * Assigned as the last step of init, after Fresco initialization returns, so an exception
         * thrown there leaves it unset.
         */
        private set

    /**
     * Set to true only after realFrescoConfig.init returns; nothing here sets it back to false.
     */
    internal var isFrescoInit = false
        private set


    /**
     * Returns true only when an MP4 strategy is configured, enableMP4Decoder() is true and
     * checkDecodeCondition(uri) is true; a null strategy gives false. It reads the lateinit
     * frescoConfig, so it must not be called before init.
     */
    @JvmStatic
    fun checkMP4DecodeCondition(uri: Uri): Boolean {

        val mp4DecoderStrategy =
            frescoConfig.mp4DecoderStrategy

        // The safe call yields null when no strategy was set, and comparing with true turns that
        // null into false.
        if (mp4DecoderStrategy?.enableMP4Decoder()  == true) {
            val mp4DecoderStrategy =
                frescoConfig.mp4DecoderStrategy
            if (mp4DecoderStrategy?.checkDecodeCondition(uri)  == true) {
                return true
            }
        }
        return false
    }

    /**
     * 初始化图片库，并传入相关配置参数
     * [context] 可以传入ApplicationContext
     * [config] 图片库的配置，为空时使用默认配置
     * [frescoConfig] 为空时使用默认配置，通过`frescoConfig`进行Fresco的初始化
     */
    fun init(context: Context, config: BiliImageConfig? = null, frescoConfig: BiliFrescoConfig?) {
        this.context = context
        // A null config falls back to the no-argument constructor, so every optional interceptor,
        // decoder list and log delegate ends up null.
        imageConfig = config ?: BiliImageConfig()

        // Installed before Fresco initialization so that setup runs with the chosen delegate in
        // place; with the default config this is null.
        ImageLog.imageLogDelegate = imageConfig.imageLodDelegate
        // The default Fresco config leaves every strategy, supplier and customInit null.
        val realFrescoConfig = frescoConfig ?: BiliFrescoConfig.Builder().build()
        // Fresco setup receives the already resolved image config, not the possibly null argument.
        realFrescoConfig.init(context, imageConfig, SoLoaderCompat.INSTANCE.isInitSuccess())
        isFrescoInit = true
        this.frescoConfig = realFrescoConfig
    }

    /**
     * 初始化图片库所需要的SoLoader
     */
    fun prepare(application: Application) {
        // Only initializes SoLoaderCompat; init later reads its success flag, so running this
        // first lets that flag reflect the result.
        SoLoaderCompat.INSTANCE.init(application)
    }

    /**
     * Immutable set of settings handed to Fresco initialization. It can be created with the
     * no-argument constructor or through Builder, which adds the debug flag and can supply a
     * custom switcher.
     */
    class BiliImageConfig constructor(
            /**
             * 图片库日志代理
             */
            internal val imageLodDelegate: ImageLog.ImageLogDelegate?,

            /**
             * 图片链接转换
             */
            internal val imageUrlTransformation: ImageUrlTransformation,
            /**
             * 参数配置开关
             */
            internal val dynamicSwithcher: DynamicSwitcher,
            /**
             * okhttp支持的拦截器
             */
            internal val networkFetcherInterceptor: Interceptor?,

            internal val networkInterceptor: Interceptor?,
            /**
             * 图片样式缩略的拦截器
             */
            internal val imageStyleThumbnailInterceptor: ImageStyleThumbnailInterceptor?,

            internal val imageStyleSuffixThumbnailInterceptor: ImageStyleSuffixThumbnailInterceptor?,
            /**
             * 图片链接后缀缩略的拦截器
             */
            internal val imageUrlSuffixThumbnailInterceptor: ImageUrlSuffixThumbnailInterceptor?,
            /**
             * Bucket类型图片链接后缀的拦截器
             */
            internal val imageBucketUrlSuffixThumbnailInterceptor: ImageBucketUrlSuffixThumbnailInterceptor?,
            /**
             * 图片类型的解析
             */
            internal val imageDecoderList: List<DynamicDecoder>?,

            /**
             * 图片加载上报配置
             */
            internal val imageReportConfig: ImageReportConfig,

            /**
             * Debug模式，默认关闭
             */
            internal val isDebug: Boolean = false,
    ) {

        /**
         * Every optional field is null and isDebug takes its default of false. The URL
         * transformation gets its own DynamicSwitcher instance, separate from the one stored in
         * dynamicSwithcher. Both are empty anonymous objects, so they work only through the
         * interface's default members.
         */
        constructor() : this(
                imageLodDelegate = null,
                imageUrlTransformation = ImageUrlTransformationImpl(switcher = object : DynamicSwitcher {}),
                dynamicSwithcher = object : DynamicSwitcher {},
                networkFetcherInterceptor = null,
                networkInterceptor = null,
                imageStyleThumbnailInterceptor = null,
                imageStyleSuffixThumbnailInterceptor = null,
                imageUrlSuffixThumbnailInterceptor = null,
                imageBucketUrlSuffixThumbnailInterceptor = null,
                imageDecoderList = null,
                imageReportConfig = ImageReportConfig.Default()

        )


        /**
         * Setters only store suppliers; none is invoked until build, and each build invokes them
         * again. The debug flag is fixed when the builder is constructed.
         */
        class Builder(private val debug: Boolean) {

            // Default supplier that returns a new empty switcher on each get().
            private var dynamicSwitcherSupplier: Supplier<DynamicSwitcher> = Supplier {
                object : DynamicSwitcher {

                }
            }

            // This and the other nullable suppliers map to a null config field when left unset.
            private var imageLogDelegateSupplier: Supplier<ImageLog.ImageLogDelegate>? =
                    null

            private var imageUrlTransformationSupplier: Supplier<ImageUrlTransformation>? =
                    null

            private var networkFetcherInterceptorSupplier: Supplier<Interceptor>? =
                    null

            private var networkInterceptorSupplier: Supplier<Interceptor>? =
                    null

            private var imageStyleThumbnailInterceptorSupplier: Supplier<ImageStyleThumbnailInterceptor>? =
                    null

            private var imageStyleSuffixThumbnailInterceptorSupplier: Supplier<ImageStyleSuffixThumbnailInterceptor>? =
                    null

            private var imageUrlSuffixThumbnailInterceptorSupplier: Supplier<ImageUrlSuffixThumbnailInterceptor>? =
                    null

            private var imageBucketUrlSuffixThumbnailInterceptorSupplier: Supplier<ImageBucketUrlSuffixThumbnailInterceptor>? =
                    null

            private var imageDecoderListSupplier: Supplier<List<DynamicDecoder>>? =
                    null

            // Unlike the nullable suppliers, this one always yields a report config, the default
            // one unless replaced.
            private var imageReportConfigSupplier: Supplier<ImageReportConfig> =
                    Supplier {
                        ImageReportConfig.Default()
                    }

            // With no transformation supplier set, build stores a default one in the builder. That
            // default calls dynamicSwitcherSupplier.get() separately from the call that fills
            // dynamicSwithcher. With the default switcher supplier, two builds or two get() calls
            // give distinct objects, while a supplier that returns one shared instance makes the
            // transformation and the config use the same switcher.
            fun build(): BiliImageConfig {

                // This mutates the builder, so later builds reuse the stored default. Because the
                // lambda reads dynamicSwitcherSupplier when it runs, a switcher supplier set after
                // the first build still reaches it.
                if (imageUrlTransformationSupplier == null) {
                    imageUrlTransformationSupplier = Supplier {
                        ImageUrlTransformationImpl(dynamicSwitcherSupplier.get())
                    }
                }

                // Each supplier is called once here; the !! on the transformation supplier holds
                // because the branch above has just filled it.
                val imageConfig = BiliImageConfig(
                        imageLodDelegate = imageLogDelegateSupplier?.get(),
                        imageUrlTransformation = imageUrlTransformationSupplier!!.get(),
                        dynamicSwithcher = dynamicSwitcherSupplier.get(),
                        networkFetcherInterceptor = networkFetcherInterceptorSupplier?.get(),
                        networkInterceptor = networkInterceptorSupplier?.get(),
                        imageStyleThumbnailInterceptor = imageStyleThumbnailInterceptorSupplier?.get(),
                        imageStyleSuffixThumbnailInterceptor = imageStyleSuffixThumbnailInterceptorSupplier?.get(),
                        imageUrlSuffixThumbnailInterceptor = imageUrlSuffixThumbnailInterceptorSupplier?.get(),
                        imageBucketUrlSuffixThumbnailInterceptor = imageBucketUrlSuffixThumbnailInterceptorSupplier?.get(),
                        imageDecoderList = imageDecoderListSupplier?.get(),
                        imageReportConfig = imageReportConfigSupplier.get(),
                        isDebug = debug
                )

                return imageConfig
            }

            // Like every setter below, it replaces any earlier value and returns the same builder
            // for chaining.
            fun imageReportConfigSupplier(imageReportConfigSupplier: Supplier<ImageReportConfig>): Builder {
                this.imageReportConfigSupplier = imageReportConfigSupplier
                return this
            }

            /**
             * 图片库日志代理
             */
            fun imageLogDelegateSupplier(imageLogDelegateSupplier: Supplier<ImageLog.ImageLogDelegate>): Builder {
                this.imageLogDelegateSupplier = imageLogDelegateSupplier
                return this
            }


            // Setting this skips the default transformation, so the result no longer wraps the
            // builder's switcher supplier.
            fun imageUrlTransformationSupplier(imageUrlTransformationSupplier: Supplier<ImageUrlTransformation>): Builder {
                this.imageUrlTransformationSupplier = imageUrlTransformationSupplier
                return this
            }

            fun networkFetcherInterceptorSupplier(networkFetcherInterceptorSupplier: Supplier<Interceptor>): Builder {
                this.networkFetcherInterceptorSupplier = networkFetcherInterceptorSupplier
                return this
            }

            fun networkInterceptorSupplier(networkInterceptorSupplier: Supplier<Interceptor>): Builder {
                this.networkInterceptorSupplier = networkInterceptorSupplier
                return this
            }

            fun imageDecoderList(imageDecoderListSupplier: Supplier<List<DynamicDecoder>>): Builder {
                this.imageDecoderListSupplier = imageDecoderListSupplier
                return this
            }

            fun imageStyleThumbnailInterceptorSupplier(imageStyleThumbnailInterceptorSupplier: Supplier<ImageStyleThumbnailInterceptor>): Builder {
                this.imageStyleThumbnailInterceptorSupplier = imageStyleThumbnailInterceptorSupplier
                return this
            }

            fun imageStyleSuffixThumbnailInterceptorSupplier(imageStyleSuffixThumbnailInterceptorSupplier: Supplier<ImageStyleSuffixThumbnailInterceptor>): Builder {
                this.imageStyleSuffixThumbnailInterceptorSupplier = imageStyleSuffixThumbnailInterceptorSupplier
                return this
            }

            fun imageUrlSuffixThumbnailInterceptorSupplier(imageUrlSuffixThumbnailInterceptorSupplier: Supplier<ImageUrlSuffixThumbnailInterceptor>): Builder {
                this.imageUrlSuffixThumbnailInterceptorSupplier = imageUrlSuffixThumbnailInterceptorSupplier
                return this
            }

            fun imageBucketUrlSuffixThumbnailInterceptorSupplier(imageBucketUrlSuffixThumbnailInterceptorSupplier: Supplier<ImageBucketUrlSuffixThumbnailInterceptor>): Builder {
                this.imageBucketUrlSuffixThumbnailInterceptorSupplier = imageBucketUrlSuffixThumbnailInterceptorSupplier
                return this
            }

            // Besides filling dynamicSwithcher, this supplier feeds the default URL transformation
            // whenever no transformation supplier is set.
            fun dynamicSwitcherSupplier(dynamicSwitcherSupplier: Supplier<DynamicSwitcher>): Builder {
                this.dynamicSwitcherSupplier = dynamicSwitcherSupplier
                return this
            }
        }
    }

    /**
     * Fresco-specific strategies; any left null are passed on as null to frescoInit together with
     * this object.
     */
    class BiliFrescoConfig(
            /**
             * 默认不播放GIF、WEBP动画的开关
             */
            internal val dontAnimateSupplier: Supplier<Boolean>?,
            /**
             * 非动图静图webp支持
             */
            internal val enableCustomStaticWebp: Supplier<Boolean>?,

            /**
             * 自定义磁盘空间大小
             */
            internal val maxDiskCacheSizeStrategy: MaxDiskCacheSizeStrategy?,

            /**
             * 自定义小空间调节磁盘策略
             */
            internal val maxSmallDiskCacheSizeStrategy: MaxSmallDiskCacheSizeStrategy?,

            /**
             * 内存缓存策略
             */
            internal val memoryCacheStrategy: MemoryCacheStrategy?,

            /**
             * mp4解码
             */
            internal val mp4DecoderStrategy: MP4FrescoDecoderStrategy?,
            /**
             * 自定义Fresco初始化过程的回调
             */
            internal val customInit: (() -> Unit)? = null
    ) {

        /**
         * Called by the outer init, which supplies the resolved image config and the SoLoader
         * success flag.
         */
        internal fun init(context: Context, config: BiliImageConfig, isInitSuccess: Boolean) {

            frescoInit(context, config, this, isInitSuccess)
        }


        /**
         * Implementations supply three cache size tiers as Long values for the small-space case;
         * frescoInit receives them through the enclosing config.
         */
        interface MaxSmallDiskCacheSizeStrategy {

            /**
             * 小空间较低的磁盘空间
             */
            val getLowSize: Long

            /**
             * 小空间普通磁盘空间
             */
            val getNormalSize: Long

            /**
             * 小空间超低空间
             */
            val getVerylLwSize: Long
        }

        /**
         * Same three tiers as the small-space strategy, for the general disk cache.
         */
        interface MaxDiskCacheSizeStrategy {

            /**
             * 较低的磁盘空间
             */
            val getLowSize: Long

            /**
             * 普通磁盘空间
             */
            val getNormalSize: Long

            /**
             * 超低空间
             */
            val getVerylLwSize: Long
        }

        /**
         * The enable flag has a default of true, so an implementation only needs the three sizing
         * values to switch the custom memory configuration on.
         */
        interface MemoryCacheStrategy {

            /**
             * 最大内存属性计算因子
             */
            fun getGetMaxMemorySizeDivisor(): Int

            /**
             * 单个图片占用的最大内存
             */
            fun getGetMaxSingleMemoryCacheSize(): Int

            /**
             * 最大缓存图片个数
             */
            fun getGetMaxMemoryCacheNums(): Int

            /**
             *  是否打开自定义内存占用的配置策略
             */
            fun getEnableMemoryCacheCustomConfig(): Boolean = true
        }


        /**
         * Every field starts null, so build with no setters gives the same config that init uses
         * when frescoConfig is null.
         */
        class Builder() {
            private var memoryCacheStrategy: MemoryCacheStrategy? =
                    null

            private var maxDiskCacheStrategy: MaxDiskCacheSizeStrategy? =
                    null

            private var maxSmallDiskCacheSizeStrategy: MaxSmallDiskCacheSizeStrategy? =
                    null

            private var mp4DecoderStrategy: MP4FrescoDecoderStrategy? =
                    null

            private var customInit: (() -> Unit)? =
                    null

            private var dontAnimateSupplier: Supplier<Boolean>? = null
            private var enableCustomStaticWebpSupplier: Supplier<Boolean>? = null

            fun enableCustomStaticWebpSupplier(enableCustomStaticWebpSupplier: Supplier<Boolean>): Builder {
                this.enableCustomStaticWebpSupplier = enableCustomStaticWebpSupplier
                return this
            }

            /**
             * Stores into dontAnimateSupplier despite the differing method name.
             */
            fun dontAnimateByDefaultSupplier(dontAnimateSupplier: Supplier<Boolean>): Builder {
                this.dontAnimateSupplier = dontAnimateSupplier
                return this
            }

            fun customInit(customInit: (() -> Unit)): Builder {
                this.customInit = customInit
                return this
            }

            fun maxDiskCacheStrategy(maxDiskCacheStrategy: MaxDiskCacheSizeStrategy): Builder {
                this.maxDiskCacheStrategy = maxDiskCacheStrategy
                return this
            }

            fun maxSmallDiskCacheSizeStrategy(maxSmallDiskCacheSizeStrategy: MaxSmallDiskCacheSizeStrategy): Builder {
                this.maxSmallDiskCacheSizeStrategy = maxSmallDiskCacheSizeStrategy
                return this
            }

            fun memoryCacheStrategy(memoryCacheStrategy: MemoryCacheStrategy): Builder {
                this.memoryCacheStrategy = memoryCacheStrategy
                return this
            }


            fun mp4DecoderStrategy(mp4DecoderStrateg: MP4FrescoDecoderStrategy): Builder {
                this.mp4DecoderStrategy = mp4DecoderStrateg
                return this
            }

            /**
             * Arguments are positional and must follow the constructor's order; the first two are
             * both Supplier<Boolean>, so swapping them would still compile.
             */
            fun build(): BiliFrescoConfig {
                return BiliFrescoConfig(dontAnimateSupplier, enableCustomStaticWebpSupplier, maxDiskCacheStrategy,
                        maxSmallDiskCacheSizeStrategy, memoryCacheStrategy, mp4DecoderStrategy, customInit)
            }

        }
    }
}
