/*
 * Ties an orientation type, one of the alpha, beta or gamma constants, and a two-float angle that
 * defaults to zeros, to a mutable list of Animation entries.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class PhysicalOrientation {

    companion object Type {
        const val alpha = "alpha"
        const val beta = "beta"
        const val gamma = "gamma"
    }

    @JSONField(name = "type")
    var type: String = ""

    @JSONField(name = "angle")
    var angle: FloatArray = floatArrayOf(0f, 0f)

    @JSONField(name = "animations")
    var animations: MutableList<Animation> = mutableListOf()
}
