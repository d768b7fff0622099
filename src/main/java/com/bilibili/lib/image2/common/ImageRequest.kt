/*
 * Base type for image requests; LifecycleImageRequest wraps one and forwards lifecycle-driven
 * attach and detach to it.
 */
package com.bilibili.lib.image2.common

import android.os.Bundle

/**
 * 管理图片请求的生命周期
 */
abstract class ImageRequest {

    /**
     * Set by LifecycleImageRequest just before submit, so the wrapped request can report its own
     * detach.
     */
    internal var stateListener: ImageRequestStateListener? = null

    companion object {
        const val WIDTH = "width"
        const val HEIGHT = "height"
    }

    /**
     * 发出图片请求
     * @param customInfo 自定义附加信息
     */
    internal abstract fun submit(customInfo: Bundle?)

    /**
     * 加载到外界引用
     */
    abstract fun onAttach()


    /**
     * 脱离外界引用
     */
    abstract fun onDetach()

    abstract val tag: String
}
