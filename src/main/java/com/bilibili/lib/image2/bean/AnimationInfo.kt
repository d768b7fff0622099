package com.bilibili.lib.image2.bean

/**
 * 动图信息，包含动画信息体和总帧数等静态信息
 */
class AnimationInfo(
    val animatable: BiliAnimatable,
    val frameCount: Int = 0
)
