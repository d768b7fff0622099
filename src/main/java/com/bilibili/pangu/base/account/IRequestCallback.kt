/*
 * Callback for a request's start, its success or failure, and its end; retry defaults to -1.
 */
package com.bilibili.pangu.base.account

interface IRequestCallback {

    /**
     * 请求开始
     */
    fun onRequestStart()

    /**
     * 请求成功的回调
     */
    fun onSuccess(result: String?)

    /**
     * 请求失败的回调
     */
    fun onFailure(code: Int, msg: String, retry: Int = -1)

    /**
     * 请求结束
     */
    fun onRequestEnd()

}
