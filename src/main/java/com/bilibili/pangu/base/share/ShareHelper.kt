/*
 * Writes a bitmap to a file in the given directory, first as a lossless PNG; if a size limit is
 * given and the PNG exceeds it, the bitmap is re-encoded as JPEG at lower and lower quality until
 * it fits.
 */
package com.bilibili.pangu.base.share

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

internal fun save(
  bitmap: Bitmap,
  dir: File,
  fileName: String,
  maxSize: Long? = null
): File? {
  // 创建目录
  if (!dir.exists()) {
    dir.mkdirs()
  }

  // 以 PNG 格式，原始质量保存
  var file = File(dir, "$fileName.png")
  try {
    bitmap.also { bmp ->
      BufferedOutputStream(FileOutputStream(file)).use { outStream ->
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        outStream.flush()
      }
    }
  } catch (ignored: Throwable) {
    // Any write failure returns null, which callers report as a cache-save failure.
    return null
  }

  // 如果保存的图片过大，则压缩保存
  if (maxSize != null && file.length() > maxSize) {
    file = File(dir, "$fileName.jpg")
    // Quality starts at 95 and drops by 5 after each write, for example 95, 90, 85. The file
    // length is checked again after every pass.
    var quality = 95
    do {
      try {
        bitmap.also { bmp ->
          BufferedOutputStream(FileOutputStream(file)).use { outStream ->
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outStream)
            outStream.flush()
          }
        }
      } catch (ignored: Throwable) {
        return null
      }
      quality -= 5
    } while (file.length() > maxSize)
  }

  return file
}
