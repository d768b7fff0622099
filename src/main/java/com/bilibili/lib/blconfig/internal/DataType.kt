/*
 * Fixed constants for each data kind that tie config and AB data to their storage files, CDN
 * folders, stored version keys and version headers.
 */
package com.bilibili.lib.blconfig.internal

/**
 * The two kinds of remote data: where each is stored (dataSpName, initial size dataSize), its CDN
 * folder (cdnTypePath), the keys of its versions in the env's common.sp and in the pre-built
 * vers.json, and the response header that announces a new version.
 */
internal enum class DataType(
    val label: String,
    val dataSpName: String,
    val dataSize: Int,
    val cdnTypePath: String,
    val versionNameInSp: String,
    val headerVersionNameInSp: String,
    val headerName: String
) {
    /**
     * Config gets twice AB's initial size, 16384 bytes against 8192.
     */
    CONFIG("config", "config.sp", 16384, "config", "config_data_ver", "config_header_ver", "X-Config-Version"),
    AB("ab", "ab.sp", 8192, "ab", "ab_data_ver", "ab_header_ver", "X-AB-Version")
}
