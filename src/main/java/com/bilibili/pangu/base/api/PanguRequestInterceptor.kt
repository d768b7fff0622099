/*
 * Adds two headers to each request built through the default interceptor: the stored account token
 * and a color name read from a key-value store. Each header is set only when its value is
 * non-empty, and header() replaces any earlier value with the same name.
 */
package com.bilibili.pangu.base.api

import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor
import com.bilibili.pangu.base.account.PanguAccount
import okhttp3.Request

class PanguRequestInterceptor : DefaultRequestInterceptor() {
    companion object{
        private const val HEADER_TOKEN = "X-Upower-Token"
        const val BLKV_NAME_REQUEST = "pangu_request.sp"
        const val BLKV_KEY_COLOR = "x1_bilispy_color"
        private const val HEADER_COLOR = "x1-bilispy-color"
    }
    override fun addHeader(builder: Request.Builder?) {
        super.addHeader(builder)
        val token = PanguAccount.getAccountToken()?.token
        if (!token.isNullOrEmpty() && builder != null) {
            builder.header(HEADER_TOKEN, token)
        }
        // The store is read on every request, so a changed color value applies from the next
        // request onward.
        val colorName = Foundation.instance().app.getBLSharedPreferences(BLKV_NAME_REQUEST, true).getString(BLKV_KEY_COLOR,null)
        if ( !colorName.isNullOrEmpty() && builder != null) {
            builder.header(HEADER_COLOR, colorName)
        }
    }
}
