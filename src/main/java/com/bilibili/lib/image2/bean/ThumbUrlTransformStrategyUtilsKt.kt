/*
 * Turns on forceFirstFrame where a strategy supports it: only the default and styling strategies
 * do, and any other kind is logged at info level and left unchanged.
 */
@file:JvmName("ThumbUrlTransformStrategyUtilsKt")

package com.bilibili.lib.image2.bean

import com.bilibili.lib.image2.ImageLog

/**
 * 如果策略支持强行显示第一帧的功能，则开启之.
 *
 * @see DefaultTransformStrategy.forceFirstFrame
 * @see StylingTransformStrategy.forceFirstFrame
 */
fun ThumbnailUrlTransformStrategy.forceFirstFrameIfSupport() {
    if (this as? DefaultTransformStrategy != null) {
        this.forceFirstFrame()
    } else if (this as? StylingTransformStrategy != null) {
        this.forceFirstFrame()
    } else {
        ImageLog.i(
            ThumbUrlTransformStrategyUtils.TAG,
            "${this.javaClass.name} not support forceFirstFrame"
        )
    }
}
