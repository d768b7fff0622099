/*
 * Answers the page's "getToken" bridge call by reading the current account token and sending it to
 * the JS callback as a JSON object under the "token" key. getSupportFunctions advertises that
 * single method and invokeNative routes it to handleGetToken. The handler keeps no state, so
 * release has nothing to free.
 */
package com.bilibili.pangu.web.bridge.handler

import com.alibaba.fastjson.JSONObject
import com.bilibili.common.webview.js.JsBridgeCallHandlerV2
import com.bilibili.pangu.base.account.PanguAccount
import com.google.gson.Gson

private val gson: Gson by lazy { Gson() }
private const val TOKEN_KEY = "token"

class JsBridgeCallHandlerAuth : JsBridgeCallHandlerV2() {

    private fun handleGetToken(data: JSONObject?, callback: String?) {
        // When no account token is available, an empty string is sent instead of null, so the page
        // always receives a "token" field.
        val token = PanguAccount.getAccountToken()?.token ?: ""
        val result = JSONObject()
        result[TOKEN_KEY] = token
        callbackToJS(callback, result)
    }

    override fun getSupportFunctions(): Array<String> {
        return arrayOf(METHOD_GET_TOKEN)
    }

    override fun invokeNative(function: String?, args: JSONObject?, callback: String?) {
        // Any other function name falls through silently, and no callback is made.
        when (function) {
            METHOD_GET_TOKEN -> {
                handleGetToken(args, callback)
            }
        }
    }
    override fun getTag() = TAG

    override fun release() {
    }

    companion object {
        private const val TAG = "PanguJsBridgeCallHandlerAuth"

        //客户端获取用户token
        private const val METHOD_GET_TOKEN = "getToken"
    }
}
