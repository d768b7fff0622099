/*
 * Checks a URI against a fixed table of scheme, host and path entries, each listing query
 * parameters that must be present and not blank. The first entry that fits decides both validity
 * and the login flag, and a valid URI goes to routeTo. valid and needLogin each repeat the same
 * lookup.
 */
package com.bilibili.pangu.scheme.interceptor

import android.content.Context
import android.net.Uri
import com.bilibili.pangu.base.router.routeTo

/**
 * 处理部分定义在白名单中的 URI
 *
 */
class WhiteListSchemeInterceptor : SchemeInterceptor {

    private val validSchemes = arrayOf(
        ValidScheme(
            "pangu",
            "browser",
            "",
            arrayOf("url"),
            true
        ),
        ValidScheme(
            "pangu",
            "detail",
            "",
            arrayOf("hold_id"),
            true
        ),
        ValidScheme(
            "pangu",
            "series",
            "",
            arrayOf("item_id"),
            true
        ),
        ValidScheme("pangu", "medal", "", arrayOf(), true)
    )

    private class ValidScheme(
        val scheme: String,
        val host: String,
        val path: String,
        val requiredQuery: Array<String>,
        val needLogin: Boolean
    )

    private fun findValidScheme(uri: Uri): ValidScheme? {
        val scheme = uri.scheme
        val host = uri.host
        val path = uri.path
        validSchemes.forEach { valid ->
            if (scheme == valid.scheme && host == valid.host && path == valid.path) {
                // all requiredQuery is not blank
                val queryIsValid =
                    valid.requiredQuery.all { uri.getQueryParameter(it)?.isNotBlank() == true }
                if (queryIsValid) {
                    return valid
                }
            }
        }
        return null
    }

    override fun handle(context: Context, uri: Uri): Boolean {
        return if (valid(uri)) {
            routeTo(context, uri).isSuccess
        } else {
            false
        }
    }

    override fun needLogin(uri: Uri): Boolean {
        // An unmatched URI reports that no login is needed.
        return findValidScheme(uri)?.needLogin ?: false
    }

    override fun valid(uri: Uri): Boolean {
        return findValidScheme(uri) != null
    }
}
