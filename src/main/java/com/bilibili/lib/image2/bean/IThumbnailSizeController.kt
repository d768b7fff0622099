/*
 * Defines the contract for computing a thumbnail size as a Point from a uri, the original
 * dimensions, a definition step and limit options.
 */
package com.bilibili.lib.image2.bean

import android.graphics.Point
import android.net.Uri
import androidx.annotation.VisibleForTesting

interface IThumbnailSizeController {

    data class Param constructor(
        val uri: Uri,
        val originWidth: Int,
        val originHeight: Int,
        val definitionStep: Int,
        val limitOptions: Int
    ) {
        /**
         * This overload fills the uri with Uri.EMPTY for size-only use.
         */
        @VisibleForTesting
        constructor(originWidth: Int, originHeight: Int,
                    definitionStep: Int, limitOptions: Int):
                this(Uri.EMPTY, originWidth, originHeight, definitionStep, limitOptions)

    }

    /**
     * 调整大小
     */
    fun adjust(param: Param): Point

    /**
     * 子类必须重写
     */
    fun tag(): String
}
