/*
 * Reports when a face API request starts and ends, then whether it succeeded or failed.
 */
package com.bilibili.lib.facialrecognition.impl

interface IRequestCallback {
    fun onRequestStart()
    fun onRequestEnd()
    fun onSuccess(sessionId: String, token: String?)
    fun onFailure(code: Int, msg: String?, rawCode: Int = -1)
    fun onAuthCodeSuccess(authCode: String, token: String?) {}
}
