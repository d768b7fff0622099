/*
 * Saves the shared image into device media storage instead of sending it to another app. The write
 * runs on the given executor, and the outcome reaches the listener on the main thread. A bitmap is
 * written through saveToLocal. A Uri is opened as a file, and its bytes are copied through
 * saveAsMedia into the Pictures directory. Both paths name the image with a millisecond timestamp.
 */
package com.bilibili.pangu.base.share.impl.local

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.utils.saveAsMedia
import com.bilibili.pangu.base.utils.saveToLocal
import androidx.core.net.toFile
import java.io.FileInputStream
import java.util.concurrent.Executor
import tv.danmaku.android.log.BLog

internal class LocalImageSharingRequest(context: Context, executor: Executor) :
  ImageSharingRequest(context, executor) {

  /**
   * Bound to the main looper, so listener callbacks run on the UI thread whichever executor thread
   * did the save.
   */
  private val handler = Handler(Looper.getMainLooper())

  override fun share(bitmap: Bitmap) {
    executor.execute {
      val result = bitmap.saveToLocal(
        context = context,
        displayName = "share_${System.currentTimeMillis()}.png",
        mimeType = "image/png",
        subDir = "upowerchain/share"
      )
      handler.post {
        if (result) {
          listener?.onSuccess()
          BLog.i("PanguSharing", "本地图片保存成功")
        } else {
          listener?.onFailed(SharingException(SharingException.SAVE_LOCAL_IMAGE_FAILED))
          BLog.i("PanguSharing", "本地图片保存失败")
        }
      }
    }
  }

  override fun share(uri: Uri) {
    executor.execute {
      try {
        // toFile accepts only file-scheme Uris. Any other scheme, or a file that can't be opened,
        // throws and is reported below as SAVE_LOCAL_IMAGE_FAILED.
        FileInputStream(uri.toFile()).use { inputStream ->
          val result = inputStream.saveAsMedia(
            context = context,
            displayName = "share_${System.currentTimeMillis()}.png",
            mimeType = "image/png",
            directory = Environment.DIRECTORY_PICTURES,
            subDir = "upowerchain/share"
          )

          handler.post {
            if (result) {
              listener?.onSuccess()
              BLog.i("PanguSharing", "本地图片保存成功")
            } else {
              listener?.onFailed(SharingException(SharingException.SAVE_LOCAL_IMAGE_FAILED))
              BLog.i("PanguSharing", "本地图片保存失败")
            }
          }
        }
      } catch (e: Throwable) {
        handler.post {
          listener?.onFailed(SharingException(SharingException.SAVE_LOCAL_IMAGE_FAILED))
          BLog.i("PanguSharing", "本地图片保存失败")
        }
      }
    }
  }
}
