/*
 * Builds thumbnail URL transform strategies: each function creates a transformation, hands it to
 * the matching strategy class and returns the strategy. Size controllers are picked on each call
 * from a loader switch, so strategies built before and after that switch changes can use different
 * controllers.
 */
package com.bilibili.lib.image2.bean

import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController2
import com.bilibili.lib.image2.common.thumbnail.transform.AdvancedThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.transform.BlurParam
import com.bilibili.lib.image2.common.thumbnail.transform.BlurThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.transform.DefaultThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.transform.ICombinedTransformationSelector
import com.bilibili.lib.image2.common.thumbnail.transform.StylingThumbnailUrlTransformation

object ThumbUrlTransformStrategyUtils {
    const val TAG = "ThumbUrlTransformStrategyUtils"

    /**
     * 返回一个媒体类型为[AdvancedTransformStrategy] 的策略.
     */
    @JvmStatic
    fun advancedStrategy(): AdvancedTransformStrategy {

        return AdvancedTransformStrategy(
            AdvancedThumbnailUrlTransformation(getDefaultThumbnailSizeController())
        )
    }

    /**
     * 返回一个媒体类型为[BlurTransformStrategy] 的策略.
     */
    @JvmStatic
    fun blurStrategy(param: BlurParam): BlurTransformStrategy {
        // The blur parameters go to the transformation together with a newly created default size
        // controller.
        return BlurTransformStrategy(
            BlurThumbnailUrlTransformation(param, getDefaultThumbnailSizeController())
        )
    }

    /**
     * 返回一个媒体类型为[CombinedTransformStrategy] 的策略.
     */
    @JvmStatic
    fun combineStrategy(selector: ICombinedTransformationSelector): CombinedTransformStrategy {
        // Unlike the other factories, the combined strategy takes only the selector and gets no
        // size controller here.
        return CombinedTransformStrategy(selector)
    }

    /**
     * 返回一个媒体类型为[DefaultTransformStrategy] 的策略.
     */
    @JvmStatic
    fun defaultStrategy(): DefaultTransformStrategy {
        return DefaultTransformStrategy(
            DefaultThumbnailUrlTransformation(getDefaultThumbnailSizeController())
        )
    }

    /**
     * 返回一个媒体类型为[StylingTransformStrategy] 的策略.
     */
    @JvmStatic
    @JvmOverloads
    fun stylingStrategy(
        style: String,
        controller: IThumbnailSizeController? = null
    ): StylingTransformStrategy {
        // A caller-supplied controller wins; with the default null argument, or a null passed from
        // Java through the JvmOverloads variant, the default controller is used.
        return StylingTransformStrategy(
            StylingThumbnailUrlTransformation(
                style,
                controller ?: getDefaultThumbnailSizeController()
            )
        )
    }

    internal fun getDefaultThumbnailSizeController(): IThumbnailSizeController {
        // Queried on every call, so the newer controller applies to strategies created after the
        // loader flag is enabled.
        return if (BiliImageLoader.isEnableNewDefaultThumbnailSizeController()) {
            DefaultThumbnailSizeController2()
        } else {
            DefaultThumbnailSizeController()
        }
    }
}
