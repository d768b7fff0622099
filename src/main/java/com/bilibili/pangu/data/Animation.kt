/*
 * Describes one animation bound by fastjson. type holds one of the Type constants, value defaults
 * to two zeros, and bezier is kept as a raw string.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Animation {

    companion object Type {
        const val opacity = "opacity"
        const val offsetX = "offsetX"
        const val offsetY = "offsetY"
    }

    @JSONField(name = "type")
    var type: String = ""

    @JSONField(name = "value")
    var value: FloatArray = floatArrayOf(0F, 0F)

    @JSONField(name = "bezier")
    var bezier: String = ""
}
