/*
 * Accepts a URI when its string form starts with a non-empty prefix from either of two
 * space-separated remote config values, router.white_list or router.white_list_need_login, and
 * then passes it to routeTo. Only prefixes in the second list make the URI require login. Both
 * values are read again from ConfigManager on every call, and a missing value acts as an empty
 * list.
 */
package com.bilibili.pangu.scheme.interceptor

import android.content.Context
import android.net.Uri
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.pangu.base.router.routeTo

/**
 *
 * 处理 Fawkes 动态配置的 URI
 *
 */
class FawkesConfigSchemeInterceptor : SchemeInterceptor {

    override fun handle(context: Context, uri: Uri): Boolean {
        return if (valid(uri)) {
            routeTo(context, uri).isSuccess
        } else {
            false
        }
    }

    override fun needLogin(uri: Uri): Boolean {
        val needLoginValue =
            ConfigManager.config().get("router.white_list_need_login")
        val needLoginList = needLoginValue?.split(' ')
        needLoginList?.forEach { white ->
            if (white.isNotEmpty() && uri.toString().startsWith(white)) {
                return true
            }
        }
        return false
    }

    override fun valid(uri: Uri): Boolean {
        val whiteListValue =
            ConfigManager.config().get("router.white_list")
        val whiteList = whiteListValue?.split(' ')

        val needLoginValue =
            ConfigManager.config().get("router.white_list_need_login")
        val needLoginList = needLoginValue?.split(' ')

        // A match in either list is enough. Empty entries, which two adjacent spaces produce, are
        // skipped so they cannot match every URI.
        whiteList?.forEach { white ->
            if (white.isNotEmpty() && uri.toString().startsWith(white)) {
                return true
            }
        }

        needLoginList?.forEach { white ->
            if (white.isNotEmpty() && uri.toString().startsWith(white)) {
                return true
            }
        }
        return false
    }
}
