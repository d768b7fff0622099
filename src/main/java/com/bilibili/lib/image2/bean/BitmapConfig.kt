/*
 * Holds the parameters for one way of creating a Bitmap, tagged with a BitmapConfigType that tells
 * the consumer which fields apply. Each private constructor fills only the fields of its own type
 * and leaves the rest at their defaults: 0, null, false, and true for hasAlpha. Callers build
 * instances through the companion's factory methods, each of which picks the type. The fields are
 * internal vars, so code in the same module can read or change them after creation.
 */
package com.bilibili.lib.image2.bean

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.DisplayMetrics
import androidx.annotation.RestrictTo

/** 图像BitmapConfig配置，通过配置创建特定的Bitmap
 *  @param type 图片类型转换类型，具体操作所封装的类型
 *  @param sourceBitmap 原始bitmap
 *  @param width 输出的目标bitmap的显示长度
 *  @param height 输出的目标bitmap的显示高度
 *  @param x 对原始bitmap裁剪的起始坐标
 *  @param y 对原始bitmap裁剪的起始坐标
 *  @param matrix 对原始bitmap裁剪用到的matrix
 *  @param filter 是否对输出的bitmap过滤
 *  @param destinationWidth 输出目标bitmap的长度
 *  @param destinationHeight 输出目标bitmap的高度
 *  @param display 在创建像素大小的bitmap使用的displayMetrics
 *  @param colors 取颜色值所用的颜色数组
 *  @param offset 取颜色值所用的索引值
 *  @param stride 在colors中目标块的长度值
 */
class BitmapConfig {
  /**
   * The only val, fixed at construction; it decides which of the other fields carry meaning.
   */
  internal val type: BitmapConfigType
  internal var width = 0
  internal var height = 0
  internal var config: Bitmap.Config? = null
  /**
   * Only the size-create constructor sets this, so every other type keeps true.
   */
  internal var hasAlpha: Boolean = true
  internal var sourceBitmap: Bitmap? = null
  internal var x = 0
  internal var y = 0
  internal var matrix: Matrix? = null
  internal var filter: Boolean = false
  internal var destinationWidth = 0
  internal var destinationHeight = 0
  internal var display: DisplayMetrics? = null
  internal var colors: IntArray? = null
  /**
   * Set only for CONFIG_BITMAP_SIZE_AND_COLOR_CREATE; the color-only type also gets colors but
   * leaves offset and stride at 0.
   */
  internal var offset = 0
  internal var stride = 0

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  enum class BitmapConfigType {
    // 原始图片的取材+裁剪
    CONFIG_BITMAP_CREATE,
    // 像素点大小创建
    CONFIG_BITMAP_SIMPLE_CREATE,
    // 图片缩放
    CONFIG_BITMAP_SCALE_CREATE,
    // 通过每个像素占的字节数和像素数量创建
    CONFIG_BITMAP_SIZE_CREATE,
    // 通过颜色数组创建
    CONFIG_BITMAP_COLOR_CREATE,
    // 通过像素数量和颜色数组创建
    CONFIG_BITMAP_SIZE_AND_COLOR_CREATE
  }

  private constructor(type: BitmapConfigType, width: Int, height: Int, config: Bitmap.Config) {
    this.type = type
    this.width = width
    this.height = height
    this.config = config
  }

  private constructor(
    type: BitmapConfigType,
    sourceBitmap: Bitmap,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    matrix: Matrix?,
    filter: Boolean
  ) {
    this.type = type
    this.width = width
    this.height = height
    this.sourceBitmap = sourceBitmap
    this.x = x
    this.y = y
    this.matrix = matrix
    this.filter = filter
  }

  /**
   * The scale type leaves width and height at 0 and keeps its target size in destinationWidth and
   * destinationHeight instead.
   */
  private constructor(
    type: BitmapConfigType,
    sourceBitmap: Bitmap,
    destinationWidth: Int,
    destinationHeight: Int,
    filter: Boolean
  ) {
    this.type = type
    this.sourceBitmap = sourceBitmap
    this.destinationWidth = destinationWidth
    this.destinationHeight = destinationHeight
    this.filter = filter
  }

  private constructor(
    type: BitmapConfigType,
    display: DisplayMetrics?,
    width: Int,
    height: Int,
    config: Bitmap.Config,
    hasAlpha: Boolean
  ) {
    this.type = type
    this.display = display
    this.width = width
    this.height = height
    this.config = config
    this.hasAlpha = hasAlpha
  }

  private constructor(
    type: BitmapConfigType,
    colors: IntArray,
    width: Int,
    height: Int,
    config: Bitmap.Config
  ) {
    this.type = type
    this.colors = colors
    this.width = width
    this.height = height
    this.config = config
  }

  private constructor(
    type: BitmapConfigType,
    display: DisplayMetrics?,
    colors: IntArray,
    offset: Int,
    stride: Int,
    width: Int,
    height: Int,
    config: Bitmap.Config
  ) {
    this.type = type
    this.display = display
    this.colors = colors
    this.offset = offset
    this.stride = stride
    this.width = width
    this.height = height
    this.config = config
  }

  companion object {

    /**
     * Defaults cover the whole source: x and y are 0 and width and height are the bitmap's own, so
     * createConfig(bitmap) describes a full, unfiltered crop with no matrix.
     */
    @JvmStatic
    @JvmOverloads
    fun createConfig(
      bitmap: Bitmap,
      x: Int = 0,
      y: Int = 0,
      width: Int = bitmap.width,
      height: Int = bitmap.height,
      matrix: Matrix? = null,
      filter: Boolean = false
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_CREATE, bitmap, x, y, width, height, matrix, filter
      )
    }

    @JvmStatic
    fun createScaleConfig(
      bitmap: Bitmap,
      destinationWidth: Int,
      destinationHeight: Int,
      filter: Boolean
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_SCALE_CREATE, bitmap, destinationWidth, destinationHeight,
        filter
      )
    }

    /**
     * Uses only width, height and config; for example, createSimpleConfig(10, 20) gives a 10 by 20
     * ARGB_8888 config with no source bitmap.
     */
    @JvmStatic
    @JvmOverloads
    fun createSimpleConfig(
      width: Int,
      height: Int,
      config: Bitmap.Config = Bitmap.Config.ARGB_8888
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_SIMPLE_CREATE, width, height, config
      )
    }

    /**
     * The display may be null here, and this is the only factory that lets the caller choose
     * hasAlpha.
     */
    @JvmStatic
    @JvmOverloads
    fun createConfig(
      display: DisplayMetrics? = null,
      width: Int,
      height: Int,
      config: Bitmap.Config,
      hasAlpha: Boolean = true
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_SIZE_CREATE, display, width, height, config, hasAlpha
      )
    }

    @JvmStatic
    fun createConfig(
      colors: IntArray,
      width: Int,
      height: Int,
      config: Bitmap.Config
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_COLOR_CREATE, colors, width, height, config
      )
    }

    /**
     * Stride defaults to width, so createConfig(dm, colors, 100, 50, config = c) reads colors as
     * packed rows of 100 entries starting at index 0.
     */
    @JvmStatic
    @JvmOverloads
    fun createConfig(
      display: DisplayMetrics,
      colors: IntArray,
      width: Int,
      height: Int,
      offset: Int = 0,
      stride: Int = width,
      config: Bitmap.Config
    ): BitmapConfig {
      return BitmapConfig(
        BitmapConfigType.CONFIG_BITMAP_SIZE_AND_COLOR_CREATE, display, colors, offset, stride, width,
        height, config
      )
    }
  }
}
