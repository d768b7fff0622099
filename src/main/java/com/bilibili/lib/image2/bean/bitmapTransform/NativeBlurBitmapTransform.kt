/*
 * Blurs a bitmap in place with the native iterative box blur, after the wrapped transformation has
 * run; a null bitmap passes through untouched.
 */
package com.bilibili.lib.image2.bean.bitmapTransform

import android.graphics.Bitmap
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.facebook.imagepipeline.nativecode.NativeBlurFilter

class NativeBlurBitmapTransform(
    private val iterations: Int,
    private val blurRadius: Int,
    transformation: BitmapTransformation? = null
) : BitmapTransformWrapper(transformation) {

    override fun getTransformCacheKey(): String {
        return "NativeBlurBitmapTransform=$iterations= $iterations, $blurRadius= $blurRadius"
    }

    override fun transform(bitmap: Bitmap?) {
        super.transform(bitmap)
        // Iterations and radius are passed straight to the native filter with no range checks
        // here.
        bitmap?.run {
            NativeBlurFilter.iterativeBoxBlur(this, iterations, blurRadius)
        }
    }
}
