/*
 * Holds a version string and a map from icon names to single characters.
 */
package com.bilibili.iconfont

import androidx.annotation.Keep

@Keep
data class Metadata(
    var version: String = "",
    var icons: Map<String, Char> = emptyMap()
)
