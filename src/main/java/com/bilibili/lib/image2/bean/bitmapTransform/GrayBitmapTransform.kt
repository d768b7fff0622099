/*
 * Desaturates a bitmap in place after any wrapped transformation has run.
 */
package com.bilibili.lib.image2.bean.bitmapTransform

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.common.helper.GrayHelper

/**
 * 对图片进行变灰处理.
 */
public class GrayBitmapTransform(

    private val identityId: String,
    private val saturation: Float,
    transformation: BitmapTransformation? = null

) : BitmapTransformWrapper(transformation) {

    override fun getTransformCacheKey() =
        "GrayBitmapTransform=${identityId} with saturation= $saturation"

    override fun transform(bitmap: Bitmap?) {
        super.transform(bitmap)
        //处理bitmap
        if (bitmap == null) {
            return
        }
        // An invalid saturation skips the effect, leaving whatever the wrapped transformation
        // produced.
        if (!GrayHelper.isValidSaturation(saturation)) {
            return
        }
        val canvas = Canvas(bitmap)
        // Redraws the bitmap onto itself through the gray paint, so its pixels are replaced in
        // place; the canvas is then detached from the bitmap.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, GrayHelper.getGaryPaint(saturation))
        canvas.setBitmap(null)
    }

}
