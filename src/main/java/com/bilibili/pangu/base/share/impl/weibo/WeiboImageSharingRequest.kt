/*
 * Shares an image to Weibo, starting either from a bitmap or from an image Uri. The bitmap path
 * saves the image into the app's external files directory on the executor. It then switches to the
 * main thread, wraps the file in a FileProvider content Uri, grants the Weibo package read access
 * and continues with the Uri path. The Uri path registers a non-exported receiver for the Weibo
 * response broadcast, launches WeiboShareActivity and maps the response status to listener success
 * or failure. The receiver is removed on the first response carrying WeiboRespInfo or when the
 * context's lifecycle reaches ON_DESTROY, and a shared flag stops it being unregistered twice.
 */
package com.bilibili.pangu.base.share.impl.weibo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.Lifecycle

import com.bilibili.base.MainThread
import com.bilibili.pangu.base.cache.CacheHelperKt.clearShareCache
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.share.save
import com.bilibili.pangu.base.third.weibo.WeiboRespInfo
import com.bilibili.pangu.base.third.weibo.WeiboShareActivity
import com.bilibili.pangu.base.utils.ContextUtilsKt.getLifecycle

import java.util.UUID
import java.util.concurrent.Executor

import androidx.core.content.FileProvider

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import tv.danmaku.android.log.BLog

internal class WeiboImageSharingRequest(context: Context, executor: Executor) :
    ImageSharingRequest(context, executor) {
    override fun share(bitmap: Bitmap) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the share fails
        // with code 3 before any background work is scheduled.
        val cacheDir = context.getExternalFilesDir(null)
        if (cacheDir == null) {
            listener?.onFailed(SharingException(3))
            BLog.i(
                "PanguSharing",
                "微博分享失败，保存图片缓存失败"
            )
            return
        }

        executor.execute {
            // A random UUID in the name gives each share its own file, so repeated shares never
            // overwrite one another.
            val file = save(bitmap, cacheDir, "share_${UUID.randomUUID()}", 1048576L)
            // The result is handed back to the main thread, so listener callbacks and receiver
            // registration in share(uri) happen there.
            MainThread.postOnMainThread {
                if (file == null) {
                    listener?.onFailed(
                        SharingException(3)
                    )
                    BLog.i(
                        "PanguSharing",
                        "微博分享失败，保存图片缓存失败"
                    )
                    return@postOnMainThread
                }

                // The authority is the package name plus ".fileProvider", the same authority
                // QQSDKManager passes to the Tencent SDK.
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileProvider",
                    file
                )
                // The Weibo app reads the image through this content Uri, so without the grant it
                // cannot open the file.
                context.grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share(uri)
            }
        }
    }

    override fun share(uri: Uri) {
        // The receiver and the lifecycle observer share this flag, so whichever fires first
        // unregisters and the other skips the second unregisterReceiver call.
        var isReceiverRegistered = true
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent?) {
                if (intent == null) {
                    return
                }

                val weiboRespInfo = intent.getParcelableExtra<WeiboRespInfo>(
                    "key_weibo_response_info"
                )
                // A broadcast without the parcelable extra is ignored and the receiver stays
                // registered for a later one.
                if (weiboRespInfo != null) {
                    if (isReceiverRegistered) {
                        context.unregisterReceiver(this)
                        isReceiverRegistered = false
                    }
                    // For example, status 0 calls onSuccess, status 2 reports SharingException(1)
                    // as a cancel, and any other value such as 1 reports SharingException(0) and
                    // logs the error code, message and detail.
                    when (weiboRespInfo.status) {
                        0 -> {
                            listener?.onSuccess()
                            BLog.i("PanguSharing", "微博图片分享成功")
                        }
                        2 -> {
                            listener?.onFailed(SharingException(1))
                            BLog.i("PanguSharing", "微博图片分享取消")
                        }
                        else -> {
                            listener?.onFailed(SharingException(0))
                            BLog.i(
                                "PanguSharing",
                                "微博图片分享失败，errorCode: ${weiboRespInfo.errorCode}, " +
                                        "errorMessage: ${weiboRespInfo.errorMessage}, errorDetail: ${weiboRespInfo.errorDetail}"
                            )
                        }
                    }

                    // The share cache is cleared only after a response arrives; if ON_DESTROY
                    // comes first, nothing is cleared here.
                    executor.execute { clearShareCache(context) }
                }
            }
        }
        context.registerReceiver(receiver, IntentFilter("com.bilibili.pangu.Intent.INTENT_ACTION_WEIBO_RESPONSE"), Context.RECEIVER_NOT_EXPORTED)
        // When getLifecycle returns null, no observer is added and the receiver stays registered
        // until a response with WeiboRespInfo arrives.
        getLifecycle(context)?.let { lifecycle ->
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (isReceiverRegistered) {
                            context.unregisterReceiver(receiver)
                            isReceiverRegistered = false
                        }

                        lifecycle.removeObserver(this)
                    }
                }
            })
        }
        // The receiver is registered before the activity starts, so a response sent early cannot
        // be missed.
        WeiboShareActivity.shareImage(context, uri)
    }
}
