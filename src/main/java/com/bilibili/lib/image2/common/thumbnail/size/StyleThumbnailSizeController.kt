/*
 * Computes the target thumbnail size for one named style. limitOptions 1 or 0 snaps a single side
 * to a level from the dynamic default width-level list and keeps the other side as is. Any other
 * value asks the shared DynamicSwitcher for the style's configured size.
 */
package com.bilibili.lib.image2.common.thumbnail.size

import android.graphics.Point
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.DynamicSwitcher
import com.bilibili.lib.image2.bean.IThumbnailSizeController

/**
 * 根据不同的样式,返回对应的大小
 * @param style 样式
 */
class StyleThumbnailSizeController constructor(private val style: String)
    : IThumbnailSizeController {

    override fun adjust(param: IThumbnailSizeController.Param): Point {
        return when (param.limitOptions) {
            // 只按宽选取级别
            1 -> {
                val width = DynamicSwitcher.DynamicDefaultConfig.selectSuitableWidthLevel(DynamicSwitcher.DynamicDefaultConfig.styleDefaultImageWidthLevels,param.originWidth)
                Point(width, param.originHeight)
            }
            // 只按高选取级别
            0 -> {
                // The height is snapped using the same width-level list, and the result becomes
                // the Point's y.
                val width = DynamicSwitcher.DynamicDefaultConfig.selectSuitableWidthLevel(DynamicSwitcher.DynamicDefaultConfig.styleDefaultImageWidthLevels,param.originHeight)
                Point(param.originWidth, width)
            }
            else -> {
                // Non-positive dimensions yield Point(0, 0) without consulting the switcher.
                if (param.originWidth > 0 && param.originHeight > 0) {
                    dynamicSwitcher.getConfigStyleLevelSize(style, param.originWidth, param.originHeight)
                } else {
                    Point(0, 0)
                }
            }
        }
    }

    override fun tag(): String {
        return "StyleThumbnailSizeController-$style"
    }

    companion object {
        /**
         * Resolved once, on first use, from the global image config and shared by every instance.
         */
        private val dynamicSwitcher: DynamicSwitcher by lazy {
            BiliImageInitializationConfig.imageConfig.dynamicSwithcher
        }
    }
}
