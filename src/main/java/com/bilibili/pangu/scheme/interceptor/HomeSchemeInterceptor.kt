package com.bilibili.pangu.scheme.interceptor

import android.content.Context
import android.net.Uri
import com.bilibili.pangu.base.router.routeToHome
import com.bilibili.pangu.base.router.routeToHomeDiscovery
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.router.routeToHomeUser

/**
 *
 * 处理 主页的 URI
 *
 */
class HomeSchemeInterceptor : SchemeInterceptor {

    override fun handle(context: Context, uri: Uri): Boolean {
        return if (valid(uri)) {
            when (uri.path) {
                "" -> routeToHome(context).isSuccess
                "/main" -> routeToHomeMain(context).isSuccess
                "/discovery" -> routeToHomeDiscovery(context).isSuccess
                "/user" -> routeToHomeUser(context).isSuccess
                else -> false
            }
        } else {
            false
        }
    }

    override fun needLogin(uri: Uri): Boolean {
        return uri.path != "/user"
    }

    override fun valid(uri: Uri): Boolean {
        return uri.scheme == "pangu"
                && uri.host == "home"
                && (uri.path == "" || uri.path == "/main" || uri.path == "/discovery" || uri.path == "/user")
    }
}
