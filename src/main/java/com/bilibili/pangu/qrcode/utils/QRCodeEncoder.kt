/*
 * Encodes a string into a QR code module matrix with ZXing, using error correction level H and
 * UTF-8 text, and returns null if encoding throws.
 */
package com.bilibili.pangu.qrcode.utils

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.ByteMatrix

object QRCodeEncoder {
    private val errorLevel = ErrorCorrectionLevel.H

    private val hints by lazy {
        mutableMapOf<EncodeHintType, Any>().apply {
            put(EncodeHintType.CHARACTER_SET, "UTF-8")
        }
    }

    /**
     * @param content 要编码的内容
     * @return 编码失败时返回 null
     */
    fun encode(content: String): ByteMatrix? {
        return try {
            // The matrix holds one cell per module, with no quiet zone or scaling.
            Encoder.encode(content, errorLevel, hints).matrix
        } catch (e: Exception) {
            null
        }
    }
}
