/*
 * Host settings for the web container; every hook has a default, so an implementer overrides only
 * what it needs.
 */
package com.bilibili.app.comm.bh.utils

import java.io.File

interface ConfigDelegate : IConfigDelegate {

    fun enableJsbUrlPattern(): Boolean = false

    /**
     * Matches a listed domain or any subdomain of it, right after the string start or a scheme
     * separator, and followed by the end, a slash or a question mark.
     */
    fun getDefaultJsbUrlPattern(): String = "(^|://)(((\\w|-|_)+\\.)*" +
            "(bilibili\\.(com|tv|cn|co)|acgvideo\\.com|acg\\.tv|" +
            "b23\\.tv|bili2233\\.cn|bili23.cn|bili22\\.cn|bili33\\.cn|hdslb\\.com|" +
            "biligame\\.com|im9\\.com|bigfun\\.cn|missevan\\.com|dreamcast\\.hk){1})($|[/\\?]\\w*)"

    fun isNetworkAllowed(): Boolean = true

    fun debugShowToast(text: String) {}

    fun needLoadX5SingleProc(): Boolean = false

    fun getModFile(key: String, version: String, ext: String): File? = null

    fun enableWriteX5Log(): Boolean = true

    fun getDefaultEnableX5(): Boolean = false

    fun getInternalVersion(): Int = 0

    fun reportTrackT(event: String, data: Map<String, String?>, predicate: () -> Boolean = { true }) {}


}
