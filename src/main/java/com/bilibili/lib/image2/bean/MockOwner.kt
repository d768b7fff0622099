/*
 * Supplies a single shared LifecycleOwner whose MockLifecycle is created lazily on first access.
 */
package com.bilibili.lib.image2.bean

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

object MockOwner : LifecycleOwner {

    private val lifecycle: MockLifecycle by lazy {
        MockLifecycle()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycle
    }


}
