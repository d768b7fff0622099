/*
 * Callbacks for reporting a bundle's stages: API request and parse, full or patch download, patch
 * application, install, and a closing finish call. Result codes in the companion are grouped by
 * hundreds: 1xx API, 2xx parse, 3xx download, 4xx install, 5xx patch. In each group the x00 value
 * is the success code, as with 100 for API success and 500 for patch success. Factory yields a
 * listener for a given name.
 */
package com.bilibili.tribe.extra

interface EventListener {

    companion object {
        const val TYPE_API = "api"

        const val CODE_API_SUCCESS = 100
        const val CODE_API_CONNECT = 101
        const val CODE_API_RESPONSE = 102
        const val CODE_API_READBODY = 103

        const val TYPE_DOWNLOAD_INSTALL = "download_install"
        const val CODE_PARSE_SUCCESS = 200
        const val CODE_PARSE_ERROR = 201
        const val CODE_DOWNLOAD_SUCCESS = 300
        const val CODE_INSTALL_SUCCESS = 400
        const val CODE_INSTALL_FAILED = 401
        const val CODE_PATCH_SUCCESS = 500
        const val CODE_PATCH_FAILED = 501
        const val CODE_PATCH_MD5 = 502
    }

    interface Factory {
        fun createListener(name: String): EventListener
    }

    fun httpStart(url: String)
    fun httpEnd(code: Int, time: Long)
    fun parseStart()
    fun parseEnd(code: Int, time: Long)
    fun apiCode(code: Int, message: String)
    fun downloadStart(url: String, expectedSize: Long?, etag: Long)
    fun downloadRetry(code: Int, url: String, message: String)
    fun downloadEnd(code: Int)

    /** 下载差分包 */
    fun patchDownloadStart(url: String, expectedSize: Long, etag: Long)

    /** 下载差分包结束 */
    fun patchDownloadEnd(code: Int)
    fun installStart(name: String, version: Long)
    fun applyPatchStart()
    /**
     * Patch version, key and throwable default to null, so a success report can pass only code and
     * version.
     */
    fun applyPatchEnd(
        code: Int,
        version: Int,
        patchVersion: Int? = null,
        patchKey: String? = null,
        throwable: Throwable? = null
    )

    fun installEnd(code: Int, time: Long)
    fun finish(message: String, throwable: Throwable? = null)
}
