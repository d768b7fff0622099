/*
 * Decodes a QR code from a Bitmap with ZXing and returns its text, or null. The pixels are copied
 * into an ARGB array, wrapped as a luminance source, binarized with HybridBinarizer and read by
 * one shared QRCodeReader. If that throws and justQRCode is true, the same source is retried with
 * GlobalHistogramBinarizer.
 */
package com.bilibili.pangu.qrcode.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.qrcode.QRCodeReader

object QRCodeDecoder {
    private val reader by lazy { QRCodeReader() }
    /**
     * Restricts decoding to QR codes, reads the text as UTF-8 and asks ZXing for its more thorough
     * search.
     */
    private val hints by lazy {
        mutableMapOf<DecodeHintType, Any>().apply {
            put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE)
            put(DecodeHintType.CHARACTER_SET, "UTF-8")
            put(DecodeHintType.TRY_HARDER, true)
        }
    }

    /**
     * @param bitmap 二维码图片
     * @param justQRCode 首次识别失败时是否换一种二值化方式重试
     */
    fun decode(bitmap: Bitmap, justQRCode: Boolean = false): String? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source =
            RGBLuminanceSource(width, height, pixels)
        return try {
            val binaryBitmap =
                BinaryBitmap(HybridBinarizer(source))
            reader.decode(binaryBitmap, hints).text
        } catch (e: Exception) {
            if (justQRCode) {
                try {
                    // 换用另一种二值化方式重试
                    val binaryBitmap =
                        BinaryBitmap(GlobalHistogramBinarizer(source))
                    reader.decode(binaryBitmap, hints).text
                } catch (e2: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }
}
