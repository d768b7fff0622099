/*
 * Reads the package channel name from the Foundation instance's app info.
 */
package com.bilibili.pangu.base.utils

import com.bilibili.lib.foundation.Foundation

/** The channel the package was built for (the APK's channel mark, else "master"). */
object ChannelNameUtil {
    @JvmStatic
    fun getPackageChannel(): String = Foundation.instance().apps.channel
}
