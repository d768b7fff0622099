/*
 * Answers the settings queries that the BiliWebView layer makes through IConfigDelegate: feature
 * switches, the host patterns for SSL, the JS bridge and permission requests, and where tracking
 * events go. Most switches are fixed constants. All three host checks return the one regex built
 * by getDefaultJsbUrlPattern, and permission requests and tracking are passed on to
 * PermissionControl and Neurons.
 */
package com.bilibili.pangu.web

import android.app.Activity
import com.bilibili.app.comm.bhwebview.api.IConfigDelegate
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest
import com.bilibili.base.BiliContext
import com.bilibili.base.util.GlobalNetworkController
import com.bilibili.droid.CpuUtils
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.okretro.utils.ServerUrl
import com.bilibili.pangu.base.web.PermissionControl
import okhttp3.HttpUrl
import java.io.File
import java.util.regex.Pattern

class WebConfigHelper : IConfigDelegate {
    override fun enableBH(): Boolean {
        return false
    }

    override fun enableBHRequest(): Boolean {
        return false
    }

    override fun enableSSO(): Boolean {
        return false
    }

    override fun getSslHostWhiteList(): String {
        return getDefaultJsbUrlPattern()
    }

    override fun enableLocalFileInterceptor(): Boolean {
        return false
    }

    /**
     * Always null, so WebMonitor's openInjectStream falls back to the bundled asset.
     */
    override fun getModFile(poolName: String, modName: String, relativePath: String): File? {
        return null
    }

    override fun checkIsX86(): Boolean {
        return CpuUtils.isX86(Foundation.instance().app)
    }

    override fun getDefaultJsbUrlPattern(): String {
        // A listed domain matches with any number of subdomain labels. It must start the string or
        // follow "://", and it must end the string or be followed by '/' or '?'.
        // With the server setting, that server's pages stand for the hosts it answers for.
        val server = ServerUrl.server()?.let { HttpUrl.parse(it) }?.let { "|" + Pattern.quote(it.host() + ":" + it.port()) } ?: ""
        return "(^|://)(((\\w|-|_)+\\.)*(bilibili\\.(com|tv|cn|co)|acgvideo\\.com|acg\\.tv|upowerchain\\.com|b23\\.tv|bili2233\\.cn|bili23.cn|bili22\\.cn|bili33\\.cn|hdslb\\.com|biligame\\.com|im9\\.com|bigfun\\.cn|missevan\\.com|dreamcast\\.hk$server){1})($|[/\\?]\\w*)"
    }

    override fun getPermissionRequestWhitelist(): String {
        return getDefaultJsbUrlPattern()
    }

    override fun onPermissionRequest(request: IPermissionRequest, activity: Activity?) {
        PermissionControl.onPermissonRequest(request, activity)
    }

    override fun reportTrackT(event: String, params: Map<String, String?>, sampler: () -> Boolean) {
        // Null values become empty strings for Neurons; the sampler is wrapped and called lazily.
        Neurons.trackT(false, event, params.mapValues { it.value ?: "" }, 2) { sampler() }
    }

    override fun isForeground(): Boolean = BiliContext.isForeground

    override fun isNetworkAllowed(): Boolean = GlobalNetworkController.isNetworkAllowed

    override fun enableHttpFFMonitor(): Boolean = false

    /**
     * When this is the BiliWebView config, false here makes WebMonitor skip its open, error,
     * offline, terminate and script-injection paths.
     */
    override fun enableMonitorReport(): Boolean = false

    override fun enableLimitTextSize(): Boolean = true

    override fun enableHardwareAccelerate(): Boolean = true

    override fun enableDomStorage(): Boolean = true

    override fun enablePerformanceReport(): Boolean = true
}
