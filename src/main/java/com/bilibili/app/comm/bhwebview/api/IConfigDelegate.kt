/*
 * Contract that the host app implements to configure and serve the web view layer. It covers
 * feature switches such as BH, DOM storage, hardware acceleration, SSO and monitoring. It also
 * covers lookup of business resource files by mod name, resource name and version, and app state
 * such as foreground and network permission. The remaining members are tracking reports,
 * permission-request handling, and whitelists for SSL hosts and permission requests, each returned
 * as a single string.
 */
package com.bilibili.app.comm.bhwebview.api

import android.app.Activity
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest
import java.io.File

interface IConfigDelegate {
    /**
     * 是否是 X86
     */
    fun checkIsX86(): Boolean

    /**
     * BH 开关
     */
    fun enableBH(): Boolean

    /**
     * BH 请求开关
     */
    fun enableBHRequest(): Boolean

    /**
     * DOM Storage 开关
     */
    fun enableDomStorage(): Boolean

    /**
     * 硬件加速开关
     */
    fun enableHardwareAccelerate(): Boolean

    /**
     * http监控开关
     */
    fun enableHttpFFMonitor(): Boolean

    /**
     * 限制字体大小开关
     */
    fun enableLimitTextSize(): Boolean

    /**
     * 本地文件拦截开关
     */
    fun enableLocalFileInterceptor(): Boolean

    /**
     * 性能上报开关
     */
    fun enablePerformanceReport(): Boolean

    /**
     * 埋点监控总开关
     */
    fun enableMonitorReport(): Boolean

    /**
     * 免登开关
     */
    fun enableSSO(): Boolean

    /**
     * Returns a non-null string, unlike getSslHostWhiteList, which may return null.
     */
    fun getDefaultJsbUrlPattern(): String

    /**
     * 获取业务侧资源文件
     */
    fun getModFile(modName: String, resName: String, version: String): File?

    /**
     * 应用是否在前台
     */
    fun isForeground(): Boolean

    /**
     * 是否允许访问网络
     */
    fun isNetworkAllowed(): Boolean

    /**
     * 上报埋点
     */
    fun reportTrackT(
            category: String,
            message: Map<String, String?>,
            callback: () -> Boolean = { true }
    )

    /**
     * PermissionRequest 权限请求
     */
    fun onPermissionRequest(request: IPermissionRequest, activity: Activity?)

    /**
     * sslErrorHandler 加白 host
     */
    fun getSslHostWhiteList(): String?

    /**
     * PermissionRequest 权限加白
     */
    fun getPermissionRequestWhitelist(): String
}
