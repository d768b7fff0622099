/*
 * Gson-mapped entry for one config package: its download url, md5 checksum, version string and
 * optional diffs map.
 */
package com.bilibili.lib.blconfig.internal

import com.google.gson.annotations.SerializedName

internal data class CItem(
    @SerializedName("d") val diffs: Map<String, String>?,
    @SerializedName("m") val md5: String,
    @SerializedName("u") val url: String,
    @SerializedName("v") val cv: String
)
