/*
 * Gson-mapped config header whose suitableItem picks the item matching the running app's version
 * code.
 */
package com.bilibili.lib.blconfig.internal

import com.google.gson.annotations.SerializedName

internal data class CStruct(
    @SerializedName("v") val headerVer: Long,
    @SerializedName("p") val platform: String,
    @SerializedName("version") val items: Map<String, CItem>
) {
    val suitableItem: CItem
        get() {
            check(platform.lowercase() == "android")
            // A missing version entry falls back to "default"; if neither exists, requireNotNull
            // throws.
            return requireNotNull(items[CommonContext.versionCode.toString()]
                ?: items["default"])
        }
}
