/*
 * Turns a static bitmap holder into a Drawable by checking the holder's type and taking its bitmap
 * and optional original size. Both are then handed to the subclass's bitmap-based createDrawable.
 */
package com.bilibili.lib.image2.bean

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.UiThread
import com.bilibili.lib.image2.common.DrawableFactory

/**
 * 提供从静图[DecodedImageHolder]创建[Drawable]的工厂类
 */
abstract class BaseBitmapDrawableFactory : DrawableFactory {
  override fun supportsImageType(holder: DecodedImageHolder<*>): Boolean {
    return holder is StaticBitmapImageHolder
  }

  override fun createDrawable(holder: DecodedImageHolder<*>): Drawable? {
    // Any holder other than StaticBitmapImageHolder yields null, and so does a static holder whose
    // get() returns null, before the subclass is ever called.
    if (holder is StaticBitmapImageHolder) {
      // 使用图片原本的宽和高
      return createDrawable(
        bitmap = holder.get() ?: return null,
        sizeInfo = holder.imageInfo?.let { BitmapInfo(it.width, it.height) }
      )
    }
    return null
  }

  /**
   * 根据给定的图片和尺寸创建[Drawable]实例
   *
   * @param bitmap 创建[Drawable]实例时需要绘制的bitmap实例
   * @param sizeInfo 图片的宽高信息，可能为空
   */
  @UiThread
  abstract fun createDrawable(bitmap: Bitmap, sizeInfo: BitmapInfo?): Drawable?

  /**
   * 静态图的尺寸信息
   */
  data class BitmapInfo(val width: Int, val height: Int)
}
