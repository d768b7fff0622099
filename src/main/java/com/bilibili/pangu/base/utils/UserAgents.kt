package com.bilibili.pangu.base.utils

import android.os.Build
import com.bilibili.pangu.BuildConfig

/**
 * The User-Agent the app's requests carry.
 */
object UserAgents {
    /** For example `Pangu/1.3.0 (Linux; Android 15; Pixel) os/android model/Pixel build/1030010`. */
    @JvmStatic
    fun defaultFullUa(): String = "Pangu/${BuildConfig.VERSION_NAME} (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})" +
            " os/android model/${Build.MODEL} build/${BuildConfig.VERSION_CODE}"
}
