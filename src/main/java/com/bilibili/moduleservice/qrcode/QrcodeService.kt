/*
 * Contract for checking a nullable URL against a white list and making a bitmap from text.
 */
package com.bilibili.moduleservice.qrcode

import android.graphics.Bitmap
import android.graphics.Color

interface QrcodeService {
    fun isInWhiteList(url: String?): Boolean
    /**
     * Defaults give a 450 by 450 black image.
     */
    fun generateBitmap(
        content: String,
        width: Int = 450,
        height: Int = 450,
        color: Int = Color.BLACK
    ): Bitmap
}
