/*
 * Reads two A/B flags from ConfigManager. Each flag defaults to false when the value is missing or
 * the lookup throws. When the comparison flag is on, visibility changes from two
 * IPCAppStateManager registrations are forwarded to one caller callback.
 */
package com.bilibili.base.ipc

import com.bilibili.lib.blconfig.ConfigManager

/**
 * 新版感知AB
 * */
object AppStateAb {

    /**
     * 是否命中 AB 实验，实验用于对比新旧方案之间的差异
     * */
    private val isHitAbCompare by lazy {
        try {
            // The flag is read on first access only, so later config changes are not seen here.
            ConfigManager.ab().get("app_state.is_hit_ab_compare", false) ?: false
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * false，代表业务还在使用旧版本的感知能力
     * true，代表业务已经使用新版本的感知能力
     * */
    @JvmStatic
    val isBizUseNew by lazy {
        try {
            ConfigManager.ab().get("app_state.is_biz_use_new", false) ?: false
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 开启ab 对比实验
     * */
    @JvmStatic
    fun startAbCompare(callback: (isBackground: Boolean, isFormBinder: Boolean) -> Unit) {
        // When the experiment is off, nothing is registered and the callback is never invoked.
        if (isHitAbCompare) {
            IPCAppStateManager.getInstance().addIPCActivityStateCallback(object : IPCAppStateManager.GlobalVisibilityChangeCallback {
                override fun onBackground() {
                    callback.invoke(true, false)
                }

                override fun onForeground() {
                    callback.invoke(false, false)
                }
            })
            // The second callback argument is true only for events from this registration, so a
            // background event here arrives as (true, true).
            IPCAppStateManager.getInstance().addIPCActivityStateFromBinderCallback(object : IPCAppStateManager.GlobalVisibilityChangeCallback {
                override fun onBackground() {
                    callback.invoke(true, true)
                }

                override fun onForeground() {
                    callback.invoke(false, true)
                }
            })
        }
    }
}
