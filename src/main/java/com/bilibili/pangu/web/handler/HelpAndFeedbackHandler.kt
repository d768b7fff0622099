/*
 * Intercepts navigation in a web view. Links with either of two custom schemes are opened as an
 * external activity, and URLs containing "apk" go to a browser download. appLaunched carries the
 * result of the last launch attempt into the download check. After one successful launch it stays
 * true, so this instance never routes "apk" URLs to a download again.
 */
package com.bilibili.pangu.web.handler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.lib.foundation.fapp
import com.bilibili.pangu.base.router.routeToBrowserDownload
import com.bilibili.pangu.base.web.WebHandler

class HelpAndFeedbackHandler : WebHandler {

    companion object {
        const val HANDLER_ID = "help_and_feedback"
    }

    private var appLaunched = false
    override fun getHandlerId() = HANDLER_ID

    /**
     * 当用户点击了下载客户端按钮是，
     *
     *
     * 并且本地安装客户端再未成功
     */
    override fun shouldOverrideUrlLoading(view: BiliWebView, url: String?): Boolean {
        val uri = Uri.parse(url)
        //唤醒app
        if (uri.scheme == "fmps0q" || uri.scheme == "dodolive") {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                fapp.startActivity(intent)
                appLaunched = true
                return true
            } catch (e: ActivityNotFoundException) {//如果app没被安装
                appLaunched = false
            }
        }
        // 使用【浏览器】下载方式
        if (url?.contains("apk") == true && !appLaunched) {
            routeToBrowserDownload(fapp, url)
            return true
        }

        // Returning false lets the web view load the URL itself.
        return false
    }
}
