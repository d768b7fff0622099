/*
 * Same shape as Metadata, except each icon maps to a string rather than a character.
 */
package com.bilibili.iconfont

import androidx.annotation.Keep

@Keep
data class MetadataDTO(
    var version: String = "",
    var icons: Map<String, String> = emptyMap()
)
