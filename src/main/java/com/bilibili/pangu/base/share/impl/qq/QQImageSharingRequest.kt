/*
 * Shares an image to QQ. A bitmap is first cached on the executor as a file of at most 5 MiB under
 * the app's external files directory. The main thread then passes that file's path as a Uri to
 * QQShareActivity. The result comes back as a broadcast whose receiver is registered just before
 * launch. The receiver is unregistered on the first valid response or when the context's lifecycle
 * is destroyed, whichever happens first, and isReceiverRegistered prevents a second unregister.
 * After any response, the share cache is cleared on the executor.
 */
package com.bilibili.pangu.base.share.impl.qq

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bilibili.base.MainThread
import com.bilibili.pangu.base.cache.CacheHelperKt.clearShareCache
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.share.save
import com.bilibili.pangu.base.third.qq.QQRespInfo
import com.bilibili.pangu.base.third.qq.QQShareActivity
import com.bilibili.pangu.base.utils.ContextUtilsKt.getLifecycle
import java.util.UUID
import java.util.concurrent.Executor
import tv.danmaku.android.log.BLog

internal class QQImageSharingRequest(context: Context, executor: Executor) :
  ImageSharingRequest(context, executor) {

  override fun share(bitmap: Bitmap) {
    // Checked on the calling thread. A null directory means shared storage is unavailable, so the
    // listener fails at once.
    val cacheDir = context.getExternalFilesDir(null)
    if (cacheDir == null) {
      listener?.onFailed(SharingException(SharingException.SAVE_CACHE_IMAGE_FAILED))
      BLog.i("PanguSharing", "QQ图片分享失败，保存图片缓存失败")
      return
    }

    // 分享的图片大小限制在 5M 以内
    executor.execute {
      val result = save(
        bitmap = bitmap,
        dir = cacheDir,
        fileName = "share_${UUID.randomUUID()}",
        maxSize = 5 * 1024 * 1024 - 1L
      )
      MainThread.postOnMainThread {
        if (result == null) {
          listener?.onFailed(SharingException(SharingException.SAVE_CACHE_IMAGE_FAILED))
          BLog.i("PanguSharing", "QQ图片分享失败，保存图片缓存失败")
        } else {
          share(uri = Uri.parse(result.absolutePath))
        }
      }
    }
  }

  override fun share(uri: Uri) {
    // 使用动态广播接收分享结果
    var isReceiverRegistered = true
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent?) {
        // Broadcasts without the response extra are ignored, and the receiver stays registered to
        // wait for the real response.
        val respInfo = intent?.getParcelableExtra<QQRespInfo>("key_qq_response_info") ?: return
        if (isReceiverRegistered) {
          this@QQImageSharingRequest.context.unregisterReceiver(this)
          isReceiverRegistered = false
        }
        // Status 0 counts as success and 2 as cancel. Every other value is reported as
        // SHARING_FAILED, and the error fields are logged.
        when (respInfo.status) {
          0 -> {
            listener?.onSuccess()
            BLog.i("PanguSharing", "QQ图片分享成功")
          }
          2 -> {
            listener?.onFailed(SharingException(SharingException.SHARING_CANCEL))
            BLog.i("PanguSharing", "QQ图片分享取消")
          }
          else -> {
            listener?.onFailed(SharingException(SharingException.SHARING_FAILED))
            BLog.i("PanguSharing", "QQ图片分享失败，errorCode: ${respInfo.errorCode}, errorMessage: ${respInfo.errorMessage}, errorDetail: ${respInfo.errorDetail}")
          }
        }
        executor.execute {
          clearShareCache(this@QQImageSharingRequest.context)
        }
      }
    }
    // Registered before shareImage is called, so the response cannot arrive before anything is
    // listening. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
    context.registerReceiver(receiver, IntentFilter("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE"), Context.RECEIVER_NOT_EXPORTED)

    // Activity 销毁后，反注册广播接收器
    getLifecycle(context)?.let { lifeCycle ->
      lifeCycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          if (event == Lifecycle.Event.ON_DESTROY) {
            if (isReceiverRegistered) {
              this@QQImageSharingRequest.context.unregisterReceiver(receiver)
              isReceiverRegistered = false
            }
            lifeCycle.removeObserver(this)
          }
        }
      })
    }

    QQShareActivity.shareImage(context, uri)
  }
}
