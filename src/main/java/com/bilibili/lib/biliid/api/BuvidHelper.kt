/*
 * Exposes static, Java-callable getters that forward each buvid request unchanged to
 * com.bilibili.lib.buvid.BuvidHelper.
 */
package com.bilibili.lib.biliid.api

public object BuvidHelper {

    @JvmStatic
    public fun getBuvid(): String = com.bilibili.lib.buvid.BuvidHelper.getBuvid()

    @JvmStatic
    public fun getLocalBuvid(): String = com.bilibili.lib.buvid.BuvidHelper.getLocalBuvid()

    @JvmStatic
    public fun getRemoteBuvid(): String = com.bilibili.lib.buvid.BuvidHelper.getRemoteBuvid()
}
